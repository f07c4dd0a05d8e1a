/*
 * Holds a sprite's display and animation settings as plain fields with no behavior; the public
 * ones can be set anywhere, while the package-private ones are reachable only within this package.
 */
package unnamed;

/**
 * 精灵信息
 */
public final class SpriteInfo {
	public int kind;
	public String label;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public int[] frameIndices;
	public String tag;
	public int[] sequence;
	public int duration;
	public int loopStart;
	public int loopEnd;
	public int speed;
	public int priority;
	public int flags;
	public int count;
	public int limit;
	public byte mode;
	int pending;
	int cursor;
	int total;
	boolean active;
	int step;
	public boolean visible;
	public boolean enabled;
	public int delay;
	int phase;
	byte layer;
}
