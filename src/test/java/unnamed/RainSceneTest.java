package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class RainSceneTest {
	private static final int W = 480, H = 400;

	// paints a frame on black, shifted right so that no drop leaves the image on the left
	private static int[] paint(RainScene rain) {
		Image image = Image.createImage(W, H);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, W, H);
		g.translate(40, 0);
		rain.paint(g);
		int[] rgb = new int[W * H];
		image.getRGB(rgb, 0, W, 0, 0, W, H);
		return rgb;
	}

	private static boolean wet(int[] rgb, int x, int y) {
		return x >= 0 && (rgb[y * W + x] & 0xFFFFFF) != 0;
	}

	@Test
	public void dropsFallDownLeftAndSplashOnTheGround() throws Exception {
		Phone.start();
		RainScene rain = new RainScene();
		int[] first = paint(rain);
		int[] second = paint(rain);
		// the first frame's drops, 25 to 60 down, are 30 further left and 40 further down in the next
		int drops = 0;
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				if (wet(first, x, y)) {
					assertTrue(y >= 25 && y <= 60);
					assertTrue(wet(second, x - 30, y + 40));
					drops++;
				}
			}
		}
		assertTrue(drops > 0);
		for (int i = 2; i < 7; i++) {
			paint(rain);
		}
		assertEquals(0, ((int[]) Phone.field(rain, "splashX")).length);
		paint(rain);
		paint(rain);
		assertTrue(((int[]) Phone.field(rain, "splashX")).length > 0);
	}
}
