/*
 * Wraps a string into lines that fit the drawing width and draws them, scrolling a fixed-size
 * window of lines when they are taller than the area. setText builds the line list, and when the
 * lines overflow it resets the window to start at line zero. paint copies the list under the
 * object's lock, then draws either the window with arrow triangles or all lines centered
 * vertically. scrollUp and scrollDown move both window bounds by one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 多行显示带回车换行的滚动字符文本绘制
 */
public final class ScrollText {
	private Vector lines;
	private int paddingX;
	private int paddingY;
	private int width;
	private int height;
	private int textColor;
	private Font font;
	/**
	 * Index of the first line shown while scrolling; lastLine is one past the last shown, so the
	 * window holds lastLine minus firstLine lines.
	 */
	private int firstLine;
	private int lastLine;
	
	/**
	 * 以指定的长宽创建字符文本绘制类，边距固定为10
	 * @param xp 未使用
	 * @param yp 未使用
	 * @param pw 该类绘制区的长度
	 * @param ph 该类绘制区的高度
	 */
	public ScrollText(int xp, int yp, int pw, int ph) {
		lines = new Vector();
		textColor = 0x0000FFFF;
		font = Font.getFont(Font.FACE_SYSTEM, 
				            Font.STYLE_PLAIN, 
				            Font.SIZE_SMALL);
		paddingX = 10;
		paddingY = 10;
		width = pw;
		height = ph;
		setFont(font);
	}
	
	/**
	 * 设置该字符文本绘制类的字体
	 * @param f
	 */
	public final void setFont(Font f) {
		font = f;
	}
	
	/**
	 * 根据指定的字符文本设置绘制文本
	 * @param text
	 */
	public final synchronized void setText(String text) {
		if (lines != null) {
			lines.removeAllElements();
		}
		lines = null;
		// Lines wrap once their pixel width reaches width minus the left padding; with width 100
		// that limit is 90 pixels.
		int max_w = width-paddingX;
		Font font_ = font;
		String text_ = text;
		
		//----------------------------------------//
		Vector lines_ = new Vector();
		char[] chars = text_.toCharArray();
		StringBuffer sb = new StringBuffer(10);
		int w = 0;
		char c;
		boolean saveLine = false;
		int length = chars.length;
		for (int i=0; i<length; i++) {
			c = chars[i];
			// A line feed (char 10) ends the current line and is not kept in it.
			if (c == 10) {
				saveLine = true;
			} else {
				sb.append(c);
				w = font_.stringWidth(sb.toString());
				if (w >= max_w) {
					saveLine = true;
					// The character that overflowed is removed, and i is stepped back so that it
					// starts the next line.
					sb.deleteCharAt(sb.length()-1);
					i--;
				}
				if (i == length-1) {
					saveLine = true;
				}
			}
			if (saveLine) {
				lines_.addElement(sb.toString());
				sb = new StringBuffer(10);
				saveLine = false;
			}
		}
		// 滚动字符文本绘制区显示区间
		if (lines_.size()*font.getHeight() >= height) {
			firstLine = 0;
			lastLine = height/font.getHeight();
		}
		// 文本绘制区文本对象集赋值
		lines = lines_;
	}
	
	/**
	 * 滚动字符文本绘制方法
	 * @param g
	 */
	public final void paint(Graphics g) {
		// 设置字体属性
		g.setColor(textColor);
		g.setFont(font);
		// 取出滚动字符文本绘制列表
		String[] lines_ = null;
		
		// Both this copy and setText are synchronized on this object, so paint draws a consistent
		// set of lines.
		synchronized (this) {
			lines_ = new String[lines.size()];
			for (int i=0; i<lines.size(); i++) {
				lines_[i] = (String)lines.elementAt(i);
			}
		}
		// 画文字
		if (lines_.length*font.getHeight() >= height) {
			for (int n=firstLine; n<lastLine; n++) {
				g.drawString(lines_[n], 
						     (paddingX+width)>>1, 
						     paddingY+(n-firstLine)*font.getHeight(), 
						     Graphics.TOP | Graphics.HCENTER);
			}
			// 画指示箭头
			int cx = width>>1;
			g.setColor(0x00FFFFFF);
			if (firstLine > 0) {
				g.fillTriangle(cx, 1, 
						       cx-6, 7, 
						       cx+6, 7);
			}
			// The arrow below the area appears while lines remain after the window.
			if (lastLine != lines_.length) {
				g.fillTriangle(cx-6, height+1, 
							   cx+6, height+1, 
							   cx, height+7);
			}
		} else {
			for (int i=0; i<lines_.length; i++) {
				g.drawString(lines_[i], 
					         (paddingX+width)>>1, 
					         paddingY+((height-lines_.length*font.getHeight())/2)+font.getHeight()*i, 
					         Graphics.TOP | Graphics.HCENTER);
			}
		}
		g.setClip(0, 0, 240, 320);
	}
	
	/**
	 * 将滚动字符文本绘制向上滚
	 */
	public final void scrollUp() {
		if (firstLine <= 0) {
			return;
		}
		firstLine--;
		lastLine--;
	}
	
	/**
	 * 将滚动字符文本绘制向下滚
	 */
	public final void scrollDown() {
		if (lastLine >= lines.size()) {
			return;
		}
		firstLine++;
		lastLine++;
	}
}
