/*
 * Parses a binary sprite file into parallel arrays that the drawing code indexes together. load
 * reads a section count, then for each section a tag byte and a size; tags 0xA0 to 0xA3 fill the
 * image list, the frame-part table, the sprite part and box tables, and the animation tables,
 * while unknown tags are skipped by size. An animation's frameStarts and frameCounts select
 * entries of rectIndices, each sprite number selects a run of boxData, and the third value of each
 * boxData entry selects a six-value record in frameParts.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * 精灵数据库
 */
final class SpriteData {
	short[] frameParts;    // 帧零件信息(对应的图片ID,x,y,宽度,高度,翻转值)
	short[] partOffsets;   // 精灵零件在boxData中的起始位置
	byte[] partCounts;     // 精灵零件个数
	short[] boxData;       // 零件绘制坐标和帧零件ID
	byte[] boxCounts;      // 精灵矩形框个数
	short[] boxOffsets;    // 精灵矩形框在rects中的起始位置
	short[] rects;         // 矩形框表（每项5个值：x，y，宽，高及一个附加字节）
	byte[] rectIndices;    // 各帧对应的精灵编号
	short[] frameCounts;   // 动画拆成的帧数
	short[] frameStarts;   // 动画在rectIndices中的起始位置
	Image[] images;        // 该动画引用的图片库
	private String[] imageNames;
	private ByteReader reader;
	private String basePath;
	
	/**
	 * 获得指定档案路径的动画档对象
	 * @param resPath
	 * @param basePath
	 * @return SpriteData 动画档对象
	 */
	static SpriteData load(String resPath, String basePath) {
		SpriteData data = new SpriteData();
		data.basePath = basePath;
		// 从档案中读取动画档
		data.reader = new ByteReader(resPath);
		byte treeCount = data.reader.readByte();
		for (byte i=0; i<treeCount; i++) {
			byte index = data.reader.readByte();
			short size = data.reader.readShort();
			switch (index) {
				case (byte)0xA0:
					// 待加载的图片对象集在档中的大小
					try {
						// The image section is read through a separate stream over the reader's
						// buffer at its current position, so the reader is moved past the section
						// afterwards with skip(size).
						ByteArrayInputStream bis = new ByteArrayInputStream(data.reader.data, data.reader.position, size);
						DataInputStream dis = new DataInputStream(bis);
						byte imgCount = dis.readByte();
						data.imageNames = new String[imgCount];
						data.images = new Image[imgCount];
						for (byte n=0; n<imgCount; n++) {
							data.imageNames[n] = dis.readUTF();
						}
						for (int i_=0; i_<imgCount; i_++) {
							data.images[i_] = GraphicsUtil.loadImage(data.basePath+data.imageNames[i_]);
						}
						// 关闭可读写的字节流对象
						bis.close();
						dis.close();
					} catch (Exception e) {
						// A failed image load only prints the trace; the skip below still runs, so
						// the following sections stay aligned.
						e.printStackTrace();
					}
					data.reader.skip(size);
					break;
				// The size read above is not used for these tags, so each reader must consume
				// exactly its section's bytes.
				case (byte)0xA1:
					readFrameParts(data);
					break;
				case (byte)0xA2:
					readBoxes(data);
					break;
				case (byte)0xA3:
					readFrameStarts(data);
					break;
				default:
					// 没有配置的段直接跳过
					data.reader.skip(size);
			}
		}
		// Arrays of sections absent from the file stay null.
		data.reader.close();
		data.reader = null;
		return data;
	}
	
	/**
	 * 从档案中读取帧零件信息
	 * @param data
	 */
	private static void readFrameParts(SpriteData data) {
		// The count is in six-value records, so 4 records give 24 shorts.
		int size = data.reader.readShort()*6;
		short type = data.reader.readByte();
		boolean isShort = false;
		
		if (type == 1) {
			isShort = true;
		}
		data.frameParts = new short[size];
		for (short i=0; i<size; i++) {
			// Columns 1 and 2 are signed shorts when type is 1, otherwise unsigned bytes; every
			// other column is an unsigned byte, so 0xC8 becomes 200.
			if ((i%6 == 1) || (i%6 == 2)) {
				if (isShort) {
					data.frameParts[i] = data.reader.readShort();
				} else {
					data.frameParts[i] = (short)(data.reader.readByte()&0x00FF);
				}
			} else {
				data.frameParts[i] = (short)(data.reader.readByte()&0x00FF);
			}
		}
	}
	
	/**
	 * 从档案中读取资源
	 * @param data
	 */
	private static void readBoxes(SpriteData data) {
		// Four values per sprite, read interleaved.
		short size = data.reader.readShort();
		data.partOffsets = new short[size];
		data.partCounts = new byte[size];
		data.boxCounts = new byte[size];
		data.boxOffsets = new short[size];
		
		for (int i=0; i<size; i++) {
			data.partOffsets[i] = data.reader.readShort();
			data.partCounts[i] = data.reader.readByte();
			data.boxOffsets[i] = data.reader.readShort();
			data.boxCounts[i] = data.reader.readByte();
		}
		size = data.reader.readShort();
		data.boxData = new short[size*3];
		
		for (int i=0; i<data.boxData.length; i+=3) {
			data.boxData[i] = data.reader.readShort();
			data.boxData[i+1] = data.reader.readShort();
			// The part record index is a signed byte here and is masked with 0xFF when drawn.
			data.boxData[i+2] = data.reader.readByte();
		}
		size = data.reader.readShort();
		data.rects = new short[size*5];
		
		for (int i=0; i<data.rects.length; i+=5) {
			data.rects[i] = data.reader.readShort();
			data.rects[i+1] = data.reader.readShort();
			// Width and height are unsigned bytes, limiting boxes to 255 pixels.
			data.rects[i+2] = (short)(data.reader.readByte()&0x00FF);
			data.rects[i+3] = (short)(data.reader.readByte()&0x00FF);
			data.rects[i+4] = data.reader.readByte();
		}
	}
	
	/**
	 * 从档案中读取动画资源数据  
	 * @param data
	 */
	private static void readFrameStarts(SpriteData data) {
		short count = data.reader.readShort();
		data.frameStarts = new short[count];
		data.frameCounts = new short[count];
		
		for (int i=0; i<count; i++) {
			data.frameStarts[i] = data.reader.readShort();
			data.frameCounts[i] = data.reader.readShort();
		}
		count = data.reader.readShort();
		// Sprite numbers are signed bytes and are masked to 0..255 when used.
		data.rectIndices = new byte[count];
		
		for (int i=0; i<count; i++) {
			data.rectIndices[i] = data.reader.readByte();
		}
	}
	
	/**
	 * Instances come only from load.
	 */
	private SpriteData() {}
}
