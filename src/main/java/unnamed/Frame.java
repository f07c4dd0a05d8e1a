package unnamed;

/**
 * 帧集数据表中的一帧（由 FrameSetLoader 填写）
 */
final class Frame {
	int[] values;          // 每个字段一个值：整数，或字符串、列表的编号
	String[] strings;      // 字符串字段及字符串列表的全部字符串
	int[] intLists;        // 每个整数列表两项：在 intListValues 中的起始位置和个数
	int[] intListValues;   // 整数列表的全部值
}
