/*
 * Plays the game menu through key presses on a GameCanvas whose loop is stopped, and reads the
 * results from engine fields and from single pixels of the painted screen. Most tests start
 * through Phone.startGame, so each one gets a fresh engine and an empty in-memory record store.
 * press ticks the canvas once between key down and key up. The pixel helpers tie each menu row to
 * a fixed screen spot, so a change to the menu layout moves them.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** What the menu does, played through the keys as the canvas feeds them. */
public class MenuTest {
	/**
	 * These codes are sent raw to keyPressed, while the arrow and fire codes come from getKeyCode.
	 */
	private static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

	// the highlight of main option i (offsetTop 40)
	private static boolean option(GameCanvas c, int i) {
		// Rows are 45 pixels apart from y 70, so option 4 is at y 250.
		return lit(c, 39, 70 + 45 * i);
	}

	// the highlight of save slot i
	private static boolean slot(GameCanvas c, int i) {
		// Slots are 70 pixels apart from y 100.
		return lit(c, 20, 100 + 70 * i);
	}

	@Test
	public void startShowsMainMenuWhoseArrowsMoveTheHighlight() throws Exception {
		start();
		// Clearing the engine makes the MIDlet build a fresh one; this test starts the MIDlet
		// itself so that its loop keeps running.
		GameEngine.engine = null;
		GameMIDlet midlet = new GameMIDlet();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		GameCanvas c = midlet.canvas;
		assertTrue(c.menuOpen);
		assertTrue(option(c, 0));
		// the running loop takes a held key once
		c.keyPressed(down(c));
		Thread.sleep(300);
		c.keyReleased(down(c));
		// Dropping the loop ends it, and the sleep lets it finish before the screen is read.
		c.loop = null;
		Thread.sleep(150);
		assertTrue(option(c, 1));
		assertFalse(option(c, 0));
		// Two ups from option 1 stop at option 0, and six downs stop at option 4, so the highlight
		// does not wrap.
		press(c, up(c), 2);
		assertTrue(option(c, 0));
		press(c, down(c), 6);
		assertTrue(option(c, 4));
	}

	@Test
	public void saveWritesTheRunningGameIntoTheChosenSlot() throws Exception {
		GameCanvas c = startGame().canvas;
		GameEngine e = GameEngine.getEngine();
		e.name = "小明";
		e.game = new int[] { 3, 7, 20, 4, 1, 2, 5 };
		press(c, fire(c));
		assertTrue(slot(c, 0));
		press(c, down(c));
		assertTrue(slot(c, 1));
		// Right after the choice, slot 1 still reads empty; the save shows only after further
		// ticks.
		press(c, fire(c));
		assertEquals(0, e.slotStatus[1]);
		for (int i = 0; i < 6; i++) {
			c.tick();
		}
		assertEquals(0, e.slotStatus[0]);
		assertEquals(1, e.slotStatus[1]);
		assertEquals("小明", e.slotNames[1]);
		// The game array's seven values go to level, kills, kill goal, combo and the three scores,
		// in that order.
		assertEquals(3, e.slotLevels[1]);
		assertEquals(7, e.slotKills[1]);
		assertEquals(20, e.slotKillGoals[1]);
		assertEquals(4, e.slotCombos[1]);
		assertEquals(1, e.slotScoreA[1]);
		assertEquals(2, e.slotScoreB[1]);
		assertEquals(5, e.slotScoreC[1]);
	}

	@Test
	public void loadEntersTheSavedGameOrReturnsFromAnEmptySlot() throws Exception {
		GameMIDlet midlet = startGame();
		GameCanvas c = midlet.canvas;
		GameEngine e = GameEngine.getEngine();
		e.name = "小红";
		e.game = new int[] { 5, 1, 2, 3, 4, 5, 6 };
		e.saveSlot(0);
		e.name = "玩家";
		e.game = new int[7];
		// Down and fire open the load slots; down and fire on the empty slot 1 return to the main
		// menu with the highlight back on option 0.
		press(c, down(c));
		press(c, fire(c));
		press(c, down(c));
		press(c, fire(c));
		assertTrue(option(c, 0));
		assertFalse(e.inGame);
		// Opening load again and firing on slot 0 enters the saved game in scene 4 and starts the
		// tune.
		press(c, down(c));
		press(c, fire(c));
		press(c, fire(c));
		assertTrue(e.inGame);
		assertEquals(4, e.scene);
		assertFalse(c.menuOpen);
		assertEquals("小红", e.name);
		assertArrayEquals(new int[] { 5, 1, 2, 3, 4, 5, 6 }, e.game);
		assertEquals(Player.STARTED, c.player.player.getState());
		// a pause stops the tune; the loop that the resume starts plays it again
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertNull(c.player.player);
		MIDletBridge.getMIDletAccess(midlet).startApp();
		Thread.sleep(150);
		c.loop = null;
		assertNotNull(c.player.player);
	}

	@Test
	public void musicOptionTurnsTheTuneOffAndOn() throws Exception {
		GameCanvas c = startGame().canvas;
		GameEngine e = GameEngine.getEngine();
		e.inGame = true;
		// One tick in game starts the tune.
		c.tick();
		assertNotNull(c.player.player);
		// Option 2 opens the music choice, whose second entry turns music off and whose first
		// turns it on.
		press(c, down(c), 2);
		press(c, fire(c));
		press(c, down(c));
		press(c, fire(c));
		assertFalse(e.musicOn);
		assertNull(c.player.player);
		press(c, up(c));
		press(c, fire(c));
		assertTrue(e.musicOn);
		assertNotNull(c.player.player);
	}

	// the first row of the help text's window that holds white text, or -1
	private static int textRow(GameCanvas c) {
		int[] px = screen(c);
		// Rows 110 to 234 and the left 100 columns cover the help window; 240 is the screen width.
		for (int y = 110; y < 235; y++) {
			for (int x = 0; x < 100; x++) {
				if ((px[y * 240 + x] & 0xFFFFFF) == 0xFFFFFF) {
					return y;
				}
			}
		}
		return -1;
	}

	@Test
	public void helpShowsATopicsTextThatScrolls() throws Exception {
		GameCanvas c = startGame().canvas;
		press(c, down(c), 3);
		press(c, fire(c));
		// The topic list shows no white text until topic 1 is opened.
		assertEquals(-1, textRow(c));
		press(c, down(c));
		press(c, fire(c));
		int top = textRow(c);
		assertTrue(top > 0);
		// Holding down scrolls the text up each tick; 100 ticks reach the end, where another tick
		// leaves it still, and 100 ticks of up bring it back to the start.
		c.keyPressed(down(c));
		c.tick();
		assertTrue(textRow(c) < top);
		for (int i = 0; i < 100; i++) {
			c.tick();
		}
		int end = textRow(c);
		c.tick();
		assertEquals(end, textRow(c));
		c.keyReleased(down(c));
		c.keyPressed(up(c));
		for (int i = 0; i < 100; i++) {
			c.tick();
		}
		c.keyReleased(up(c));
		assertEquals(top, textRow(c));
		// The right soft key goes back one level at a time, first to the topics, then to the main
		// menu with help still lit.
		press(c, SOFT_RIGHT);
		assertEquals(-1, textRow(c));
		press(c, SOFT_RIGHT);
		assertTrue(option(c, 3));
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		GameMIDlet midlet = startGame();
		press(midlet.canvas, down(midlet.canvas), 4);
		press(midlet.canvas, fire(midlet.canvas));
		// Exit sets scene 2 and destroys the MIDlet, which then has no context.
		assertEquals(2, GameEngine.getEngine().scene);
		assertNull(MIDletBridge.getMIDletContext(midlet));
		// without the music option exit is the last of four options
		GameCanvas c = startGame().canvas;
		// With the music option off, after the menu is closed and reopened, four downs stop on
		// option 3 and firing it exits.
		GameEngine.getEngine().hasMusicOption = false;
		press(c, SOFT_RIGHT);
		press(c, SOFT_LEFT);
		press(c, down(c), 4);
		assertTrue(option(c, 3));
		press(c, fire(c));
		assertEquals(2, GameEngine.getEngine().scene);
	}

	@Test
	public void backClosesTheMenuAndTheLeftSoftKeyOpensAFreshOne() throws Exception {
		GameCanvas c = startGame().canvas;
		press(c, down(c), 2);
		press(c, SOFT_RIGHT);
		// Back hides the menu, and the left soft key reopens it with the highlight on option 0
		// rather than option 2.
		assertFalse(c.menuOpen);
		assertFalse(option(c, 2));
		press(c, SOFT_LEFT);
		assertTrue(c.menuOpen);
		assertTrue(option(c, 0));
	}
}
