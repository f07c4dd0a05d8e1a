package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The help text as the menu cuts it: sections of about.txt, split at line ends and wrapped. */
public class GraphicsUtilTest {
	@Test
	public void helpSectionsAreCutOutAndWrapped() throws Exception {
		Phone.start();
		String about = GraphicsUtil.readText("/sys/about.txt");
		String keys = GraphicsUtil.extractSection(about, "help1:", "help1End");
		assertTrue(keys.startsWith("按键说明\r\n"));
		assertFalse(keys.indexOf("help") >= 0);
		assertEquals("", GraphicsUtil.extractSection(about, "help9:", "help9End"));

		int width = GraphicsUtil.font.stringWidth("哈") * 4;
		String[] lines = GraphicsUtil.wrapLines("一二三四五六七\r\n\r\n八", "\r\n", width);
		assertArrayEquals(new String[] { "一二三四", "五六七", "", "八" }, lines);
		assertEquals(0, GraphicsUtil.wrapLines("", "\r\n", width).length);
	}
}
