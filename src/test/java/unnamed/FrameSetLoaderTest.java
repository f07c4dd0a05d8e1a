/*
 * Writes a two-frame table to the class path and checks that FrameSetLoader returns the same
 * frames whether it reads them one at a time or after loadAll. Each frame has one field of each
 * kind, so the expected arrays show how strings, string lists and int lists are pooled.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class FrameSetLoaderTest {
	// one field of each type: int, string, string list, int, int list
	private static byte[] frame(int a, String s, String[] list, int b, int[] ints) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		d.writeInt(a);
		d.writeUTF(s);
		d.writeInt(list.length);
		for (int i = 0; i < list.length; i++) {
			d.writeUTF(list[i]);
		}
		d.writeInt(b);
		d.writeInt(ints.length);
		for (int i = 0; i < ints.length; i++) {
			d.writeInt(ints[i]);
		}
		return bytes.toByteArray();
	}

	private static void check(FrameSetLoader loader) {
		Frame first = loader.getFrame(0);
		// Values hold 7 and 9 for the ints and 0 for the string, the string list and the int list;
		// the string and the list's two strings share one array.
		assertArrayEquals(new int[] { 7, 0, 0, 9, 0 }, first.values);
		assertArrayEquals(new String[] { "甲", "a", "b" }, first.strings);
		assertArrayEquals(new int[] { 0, 3 }, first.intLists);
		assertArrayEquals(new int[] { 1, 2, 3 }, first.intListValues);
		Frame second = loader.getFrame(1);
		// An empty string list pools no strings.
		assertArrayEquals(new int[] { -1, 0, 0, 4, 0 }, second.values);
		assertArrayEquals(new String[] { "乙" }, second.strings);
		assertArrayEquals(new int[] { 0, 1 }, second.intLists);
		assertArrayEquals(new int[] { 5 }, second.intListValues);
	}

	@Test
	public void readsOneFrameOrAllOfThem() throws Exception {
		byte[] first = frame(7, "甲", new String[] { "a", "b" }, 9, new int[] { 1, 2, 3 });
		byte[] second = frame(-1, "乙", new String[0], 4, new int[] { 5 });
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		d.write(new byte[] { 5, 1, 2, 3, 4, 5 });
		// After six leading bytes the test leaves unchecked come the frame count, then for each
		// frame 0 or the first frame's length, matching where each frame begins in the bytes that
		// follow.
		d.writeInt(2);
		d.writeInt(0);
		d.writeInt(first.length);
		d.write(first);
		d.write(second);
		Phone.resource("tables/frames.dat", bytes.toByteArray());

		FrameSetLoader loader = new FrameSetLoader("/tables/frames.dat");
		assertEquals(2, loader.getFrameCount());
		check(loader);
		loader.loadAll();
		check(loader);
		// After loadAll, repeated calls return the same Frame object.
		assertSame(loader.getFrame(1), loader.getFrame(1));
	}
}
