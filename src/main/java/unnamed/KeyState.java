/*
 * Tracks held keys as bits of one static int that the canvas sets and clears through toBit and
 * tick tests with isPressed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * 按键状态：每个键一位，按下置位，松开清位
 */
final class KeyState {
	private static KeyState instance = new KeyState();
	private static int keys;

	static KeyState getInstance() {
		return instance;
	}

	final boolean isPressed(int mask) {
		return (keys & mask) != 0;
	}

	static void clear() {
		keys = 0;
	}

	/**
	 * 键码转为按键位：数字0-9为0-9位，*为10，#为11，上下左右为12-15，确定为16，左右软键为17、18
	 */
	static int toBit(int keyCode, int gameAction) {
		// Key codes win over game actions: a digit key gives its digit bit even if the device maps
		// it to a direction.
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			return 1 << (keyCode - Canvas.KEY_NUM0);
		}
		switch (keyCode) {
		case Canvas.KEY_STAR:
			return 1 << 10;
		case Canvas.KEY_POUND:
			return 1 << 11;
		case -6:
			return 1 << 17;
		case -7:
			return 1 << 18;
		}
		switch (gameAction) {
		case Canvas.UP:
			return 1 << 12;
		case Canvas.DOWN:
			return 1 << 13;
		case Canvas.LEFT:
			return 1 << 14;
		case Canvas.RIGHT:
			return 1 << 15;
		case Canvas.FIRE:
			return 1 << 16;
		}
		// Unmapped keys give 0, so press and release change nothing.
		return 0;
	}

	static void press(int bit) {
		keys |= bit;
	}

	static void release(int bit) {
		keys &= ~bit;
	}
}
