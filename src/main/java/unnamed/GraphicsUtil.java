/*
 * Loads UTF-8 text resources, cuts out a marked section and wraps it into lines that fit a pixel
 * width measured with the shared medium system font. Image loading and drawing wrap the Graphics
 * calls, with load failures printed and turned into null.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 文字与图片工具
 */
final class GraphicsUtil {
	static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	static int lineSpacing = font.getHeight() + 2;   // 存档面板两行文字的间距

	/**
	 * 读取 UTF-8 文本资源
	 */
	static String readText(String name) {
		StringBuffer sb = new StringBuffer();
		try {
			InputStream is = GraphicsUtil.class.getResourceAsStream(name);
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			int c;
			while ((c = reader.read()) != -1) {
				sb.append((char) c);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure, whatever was read so far is returned, possibly empty.
		return sb.toString();
	}

	/**
	 * 取出 begin 与 end 两个标记之间的文字，去掉首尾空白；找不到则为空串
	 */
	static String extractSection(String text, String begin, String end) {
		int start = text.indexOf(begin);
		// If begin is missing, start is -1 and the check below returns empty. Example: "<a> hi
		// <b>" with "<a>" and "<b>" gives "hi".
		int stop = text.indexOf(end, start + 1);
		if (start < 0 || stop < 0) {
			return "";
		}
		return text.substring(start + begin.length(), stop).trim();
	}

	/**
	 * 按分隔符分段，每段再按 maxWidth 像素宽折成若干行
	 */
	static String[] wrapLines(String text, String separator, int maxWidth) {
		Vector lines = new Vector();
		int from = 0;
		// Empty text gives an empty array; a trailing separator adds one empty last line, as "ab|"
		// with "|" gives "ab" and "".
		while (from <= text.length() && text.length() > 0) {
			int to = text.indexOf(separator, from);
			if (to < 0) {
				to = text.length();
			}
			StringBuffer line = new StringBuffer();
			for (int i = from; i < to; i++) {
				line.append(text.charAt(i));
				// Once a character pushes the width past maxWidth it is taken off and starts the
				// next line.
				if (font.stringWidth(line.toString()) > maxWidth) {
					line.setLength(line.length() - 1);
					lines.addElement(line.toString());
					line.setLength(0);
					line.append(text.charAt(i));
				}
			}
			lines.addElement(line.toString());
			from = to + separator.length();
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	static Image loadImage(String name) {
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
		g.drawImage(image, x, y, anchor);
	}

	static void drawImageRegion(Graphics g, Image image, int srcX, int srcY, int width, int height,
			int transform, int x, int y, int anchor) {
		g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
	}
}
