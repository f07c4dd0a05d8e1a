/*
 * Entry point that builds the canvas once and starts or stops its loop thread as the app is
 * started, paused or destroyed.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏入口
 */
public final class GameMIDlet extends MIDlet {
	GameCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			GameEngine.getEngine().midlet = this;
			canvas = new GameCanvas();
		}
		Display.getDisplay(this).setCurrent(canvas);
		if (canvas.loop == null) {
			(canvas.loop = new Thread(canvas)).start();
		}
	}

	protected void pauseApp() {
		// Clearing loop makes GameCanvas.run exit; startApp starts a new thread on resume.
		canvas.loop = null;
		canvas.player.stop();
	}

	protected void destroyApp(boolean unconditional) {
		canvas.loop = null;
	}

	final void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
