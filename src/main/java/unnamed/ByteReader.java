/*
 * Reads a classpath resource fully into memory, then serves bytes and big-endian shorts from it
 * through a single cursor, position, that every read and skip advances.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 把整个资源读进内存，按大端序逐个读取
 */
final class ByteReader {
	byte[] data;
	int position;

	ByteReader(String name) {
		try {
			InputStream is = getClass().getResourceAsStream(name);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			data = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			data = new byte[0];
		}
	}

	final byte readByte() {
		return data[position++];
	}

	final short readShort() {
		// The first byte read is the high byte: 0x12 then 0x34 yields 0x1234.
		return (short) ((readByte() << 8) | (readByte() & 0xFF));
	}

	final void skip(int n) {
		position += n;
	}

	final void close() {
		data = null;
	}
}
