/*
 * Holds one shared settings object; MusicPlayer.play checks musicEnabled before playing.
 */
package unnamed;

/**
 * 游戏设置
 */
final class Config {
	private static Config instance = new Config();

	boolean musicEnabled = true;   // 退出时关掉，音乐不再播放

	static Config getInstance() {
		return instance;
	}
}
