/*
 * Builds a small sprite file on the class path once, then drives AnimationPlayer on a 100x100
 * image to check three things: where parts land, how frames advance and wrap, and how SpriteCache
 * shares the loaded data. writeSprite must run before any test, since each test loads the file it
 * writes. Every check reads single pixels, so the numbers in the data and in the asserts must
 * agree: a part placed at (10,5) in a sprite drawn at (40,40) starts at pixel (50,45).
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class AnimationPlayerTest {
	private static final String SPRITE = "/anim/hero.spr";
	private static final int RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00;

	// writes fields by a layout: b a byte, s a short
	private static void put(DataOutputStream d, String layout, int... values) throws Exception {
		for (int i = 0; i < values.length; i++) {
			// Layout characters repeat, so a one-record layout describes a whole run of records;
			// any character other than b writes a short.
			if (layout.charAt(i % layout.length()) == 'b') {
				d.writeByte(values[i]);
			} else {
				d.writeShort(values[i]);
			}
		}
	}

	/**
	 * A block is its id byte, its byte length as a short, then its bytes; the length is taken from
	 * the buffer, so it matches the content.
	 */
	private static void block(DataOutputStream file, int id, ByteArrayOutputStream content) throws Exception {
		file.writeByte(id);
		file.writeShort(content.size());
		content.writeTo(file);
	}

	@BeforeClass
	public static void writeSprite() throws Exception {
		Phone.startGame();   // images load through the running MIDlet
		// parts.png: a red square, then a blue one
		BufferedImage png = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 4; y++) {
				png.setRGB(x, y, x < 4 ? RED : BLUE);
			}
		}
		ByteArrayOutputStream pngBytes = new ByteArrayOutputStream();
		ImageIO.write(png, "png", pngBytes);
		Phone.resource("anim/parts.png", pngBytes.toByteArray());

		// The images block holds a count of one and the PNG's name. The parts block holds three
		// parts after a count and a byte 1, each an image byte, x and y shorts, and width, height
		// and mode bytes: the red square (0,0,4,4), the blue one (4,0,4,4) and the whole 8x4
		// strip.
		ByteArrayOutputStream images = new ByteArrayOutputStream(), parts = new ByteArrayOutputStream(),
				sprites = new ByteArrayOutputStream(), anims = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(images);
		d.writeByte(1);
		d.writeUTF("parts.png");
		// frame parts, short coordinates: image, x, y, width, height, mode
		put(new DataOutputStream(parts), "sbbssbbbbssbbbbssbbb", 3, 1, 0, 0, 0, 4, 4, 0, 0, 4, 0, 4, 4, 0, 0, 0, 0, 8, 4, 0);
		d = new DataOutputStream(sprites);
		// sprites: part offset, part count, box offset, box count
		put(d, "s", 3);
		// Sprite 0 uses placed part 0, sprite 1 uses placed parts 1 and 2 plus box 0, and sprite 2
		// uses placed part 3.
		put(d, "sbsb", 0, 1, 0, 0, 1, 2, 0, 1, 3, 1, 0, 0);
		// placed parts: x, y, frame part
		put(d, "s", 4);
		// Red square at (10,5), blue square at (20,5), strip at (0,20), red square at (30,0), each
		// relative to the drawing point.
		put(d, "ssb", 10, 5, 0, 20, 5, 1, 0, 20, 2, 30, 0, 0);
		// boxes: x, y, width, height, extra
		put(d, "sssbbb", 1, 0, 0, 30, 30, 0);
		// The single box written above sits at (0,0) and is 30 by 30; animation 0 has two frame
		// entries from index 0, animation 1 has three from index 2, out of five in all.
		d = new DataOutputStream(anims);
		// animations: start, frame count; then each frame's sprite
		put(d, "s", 2, 0, 2, 2, 3, 5);
		// Frame entries name sprites: animation 0 shows 0 then 1, and animation 1 shows 2, 0, 1.
		put(d, "b", 0, 1, 2, 0, 1);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream f = new DataOutputStream(file);
		// The file is a block count of four followed by blocks A0 to A3.
		f.writeByte(4);
		block(f, 0xA0, images);
		block(f, 0xA1, parts);
		block(f, 0xA2, sprites);
		block(f, 0xA3, anims);
		// The leading slash is dropped because resource writes relative to the class path root,
		// where the player then finds /anim/hero.spr.
		Phone.resource(SPRITE.substring(1), file.toByteArray());
	}

	private static int[] draw(AnimationPlayer player, int anim, boolean flip) {
		Image image = Image.createImage(100, 100);
		Graphics g = image.getGraphics();
		player.drawFrame(g, anim, 40, 40, flip);
		int[] rgb = new int[100 * 100];
		image.getRGB(rgb, 0, 100, 0, 0, 100, 100);
		for (int i = 0; i < rgb.length; i++) {
			// Alpha is masked off so pixels compare with the plain RGB constants; an undrawn pixel
			// reads 0xFFFFFF.
			rgb[i] &= 0xFFFFFF;
		}
		return rgb;
	}

	private static int at(int[] rgb, int x, int y) {
		return rgb[y * 100 + x];
	}

	@Test
	public void drawsEachPartWhereTheDataPlacesItPlainFlippedAndBoxed() {
		AnimationPlayer player = new AnimationPlayer(SPRITE, "/anim/");
		int[] s = draw(player, 0, false);
		// Frame 0 is sprite 0: its red square covers x 50 to 53 and y 45 to 48, so x 54 stays
		// white.
		assertEquals(RED, at(s, 50, 45));
		assertEquals(RED, at(s, 53, 48));
		assertEquals(0xFFFFFF, at(s, 54, 45));
		assertEquals(1, player.nextFrame(0));
		s = draw(player, 0, false);
		// Frame 1 is sprite 1: blue at (60,45), and the strip at (40,60) with red on x 40 to 43
		// and blue on 44 to 47; its box is not drawn yet.
		assertEquals(BLUE, at(s, 60, 45));
		assertEquals(RED, at(s, 40, 60));
		assertEquals(BLUE, at(s, 44, 60));
		assertNotEquals(GREEN, at(s, 40, 50));
		// flipped: mirrored about x
		s = draw(player, 0, true);
		// Flipping mirrors about x 40 and mirrors the images as well: the blue square moves from x
		// 60..63 to 16..19, and the strip spans 32..39 with blue on the left.
		assertEquals(BLUE, at(s, 18, 45));
		assertEquals(BLUE, at(s, 34, 60));
		assertEquals(RED, at(s, 38, 60));
		player.setDebugBoxes(true);
		s = draw(player, 0, false);
		// With debug boxes on, the box outline shows, its left edge at x 40 and its right edge at
		// 40+30.
		assertEquals(GREEN, at(s, 40, 50));
		assertEquals(GREEN, at(s, 70, 55));
		player.dispose();
	}

	@Test
	public void stepsThroughTheFramesAndLoops() {
		AnimationPlayer player = new AnimationPlayer(SPRITE, "/anim/");
		assertEquals(3, player.getFrameCount(1));
		for (int frame = 1; frame < 3; frame++) {
			draw(player, 1, false);
			assertEquals(frame, player.nextFrame(1));
		}
		draw(player, 1, false);
		// After the last of three frames nextFrame answers -1, and the next draw shows frame 0
		// again: sprite 2's red square at (70,40).
		assertEquals(-1, player.nextFrame(1));
		assertEquals(RED, at(draw(player, 1, false), 70, 40));
		assertEquals(0, player.getFrame(1));
		player.dispose();
	}

	@Test
	public void theDataIsSharedWhileAPlayerUsesIt() {
		AnimationPlayer first = new AnimationPlayer(SPRITE, "/anim/");
		// Both players get the one cached object; the entry stays until the second dispose removes
		// it.
		Object data = SpriteCache.sprites.get(SPRITE);
		AnimationPlayer second = new AnimationPlayer(SPRITE, "/anim/");
		assertSame(data, SpriteCache.sprites.get(SPRITE));
		first.dispose();
		assertSame(data, SpriteCache.sprites.get(SPRITE));
		second.dispose();
		assertNull(SpriteCache.sprites.get(SPRITE));
	}
}
