/*
 * Shares loaded SpriteData by name with a per-name user count; each load adds one, and release
 * removes the entry once the last user lets go.
 */
package unnamed;

import java.util.Hashtable;

/**
 * 动画档缓存：每个档只加载一次，记录使用者个数，最后一个使用者释放时丢掉
 */
final class SpriteCache {
	static Hashtable sprites = new Hashtable();
	private static Hashtable users = new Hashtable();

	static SpriteData load(String name, String prepath) {
		SpriteData data = (SpriteData) sprites.get(name);
		if (data == null) {
			data = SpriteData.load(name, prepath);
			sprites.put(name, data);
			users.put(name, new Integer(0));
		}
		users.put(name, new Integer(((Integer) users.get(name)).intValue() + 1));
		return data;
	}

	static void release(String name) {
		Integer count = (Integer) users.get(name);
		if (count == null) {
			return;
		}
		// Example: after two loads, the first release leaves 1, the second removes the entry.
		if (count.intValue() <= 1) {
			sprites.remove(name);
			users.remove(name);
		} else {
			users.put(name, new Integer(count.intValue() - 1));
		}
	}
}
