/*
 * Runs the game loop: run repeats tick, repaint and serviceRepaints with a 50 ms sleep while loop
 * names the running thread. tick updates the open menu or reopens one on a key press, and keeps
 * music playing in game. paint adds the rain scene and level line in scene 4, then either the menu
 * or a soft-key hint. Key events become bits in the shared KeyState that tick reads.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏画布：主循环、按键、菜单和游戏场景的绘制
 */
public final class GameCanvas extends Canvas implements Runnable {
	boolean menuOpen;              // 菜单是否打开
	Image boxImage = GraphicsUtil.loadImage("/sys/menuElements/box.png");
	Image boxMask = GraphicsUtil.loadImage("/sys/menuElements/boxMask.png");
	MusicPlayer player = new MusicPlayer();
	Thread loop;                   // 当前的主循环线程，暂停时为 null
	private MenuScreen menu;
	private RainScene rain = new RainScene();
	private int ticks;

	GameCanvas() {
		setFullScreenMode(true);
		GameEngine.getEngine().activeScreen = this;
		openMenu();
	}

	// 打开一个新的菜单，从主列表开始
	private void openMenu() {
		menu = new MenuScreen(this);
		menu.loadContent();
		menuOpen = true;
	}

	public void run() {
		// Setting loop to null or to another thread ends this loop at its next check, which is how
		// pausing stops it.
		while (loop == Thread.currentThread()) {
			tick();
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	final void tick() {
		ticks++;
		if (menuOpen) {
			menu.update();
			menu.animate();
		} else if (KeyState.getInstance().isPressed(131072)) {
			openMenu();
			// Clearing the keys keeps the same press from reaching the new menu on its first
			// update.
			KeyState.clear();
		}
		if (GameEngine.getEngine().inGame) {
			player.play();
		}
	}

	protected void paint(Graphics g) {
		GameEngine engine = GameEngine.getEngine();
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(GraphicsUtil.font);
		if (engine.scene == 4) {
			rain.paint(g);
			g.setColor(0xFFFFFF);
			g.drawString(engine.name + " 等级 " + engine.game[0], 120, 4, Graphics.TOP | Graphics.HCENTER);
		}
		if (menuOpen) {
			menu.render(g, 40);
		} else {
			drawOverlay(g, true, false);
		}
	}

	protected void keyPressed(int keyCode) {
		KeyState.press(KeyState.toBit(keyCode, getGameAction(keyCode)));
	}

	protected void keyReleased(int keyCode) {
		KeyState.release(KeyState.toBit(keyCode, getGameAction(keyCode)));
	}

	/**
	 * 画软键提示：左“确定”，右“返回”
	 */
	final void drawOverlay(Graphics g, boolean left, boolean right) {
		g.setColor(0xFFFFFF);
		if (left) {
			g.drawString("确定", 2, getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (right) {
			g.drawString("返回", getWidth() - 2, getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	// 随时间循环的小偏移，用于上下浮动的箭头
	final int getAnimOffset() {
		return ticks % 4;
	}
}
