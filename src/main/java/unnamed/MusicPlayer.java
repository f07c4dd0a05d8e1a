/*
 * Keeps at most one looping MIDI player; tick calls play each frame in game, which starts it once
 * and stops it when either music switch is off.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 背景音乐：音乐开启且未被关掉时循环播放，否则停止
 */
final class MusicPlayer {
	Player player;

	final void play() {
		if (!GameEngine.getEngine().musicOn || !Config.getInstance().musicEnabled) {
			stop();
			return;
		}
		if (player != null) {
			return;
		}
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/sys/music/bg.mid"), "audio/midi");
			// -1 loops forever.
			player.setLoopCount(-1);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
