/*
 * Fills a ScrollText box that is 100 wide and three lines tall, then checks its wrapped lines,
 * that it paints cyan, and that scrolling stops at both ends.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScrollTextTest {
	@Test
	public void wrapsToTheBoxAndScrollsBetweenItsEnds() throws Exception {
		Phone.start();
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		ScrollText text = new ScrollText(0, 0, 100, 3 * font.getHeight());
		String words = "On and on ran the rain, then the town went silent and dark.";
		text.setText("Rain\n" + words);
		Vector lines = (Vector) Phone.field(text, "lines");
		// The newline forces a break; after it each line stays under 90 pixels, and the lines
		// rejoin to the exact text, so wrapping drops no characters.
		assertEquals("Rain", lines.elementAt(0));
		StringBuffer joined = new StringBuffer();
		for (int i = 1; i < lines.size(); i++) {
			assertTrue(font.stringWidth((String) lines.elementAt(i)) < 90);
			joined.append(lines.elementAt(i));
		}
		assertEquals(words, joined.toString());
		assertTrue(lines.size() > 4);

		Image image = Image.createImage(240, 320);
		text.paint(image.getGraphics());
		int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		int cyan = 0;
		for (int i = 0; i < rgb.length; i++) {
			cyan += (rgb[i] & 0xFFFFFF) == 0x00FFFF ? 1 : 0;
		}
		assertTrue(cyan > 0);

		text.scrollUp();
		assertEquals(0, Phone.field(text, "firstLine"));
		for (int i = 0; i < 50; i++) {
			text.scrollDown();
		}
		assertEquals(lines.size(), Phone.field(text, "lastLine"));
		assertEquals(lines.size() - 3, Phone.field(text, "firstLine"));
		text.scrollUp();
		assertEquals(lines.size() - 4, Phone.field(text, "firstLine"));
	}
}
