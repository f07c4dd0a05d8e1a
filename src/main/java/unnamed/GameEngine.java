/*
 * Keeps the one shared engine: scene and option switches, the game in progress as a name plus
 * seven ints, and three save slots stored as records 1 to 3 of the record store "slots". openSlots
 * makes sure those records exist; saveSlot encodes the current game into one, and readSlot decodes
 * one for loadSlot or readSlots. drawPanel is a standalone panel painter.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * 游戏引擎：场景、开关、正在进行的游戏和三个存档位
 */
final class GameEngine {
	static GameEngine engine;

	boolean hasMusicOption = true; // 菜单有音乐选项
	boolean hasSaveOption = true;  // 菜单有存档选项
	boolean musicOn = true;
	boolean inGame;
	GameCanvas activeScreen;
	GameMIDlet midlet;
	byte scene;                    // 4 游戏中，2 退出

	// 正在进行的游戏：名字；等级、杀敌数、杀敌目标、连击数、A、B、C
	String name = "玩家";
	int[] game = { 1, 0, 10, 0, 0, 0, 0 };
	int page;                      // 它的存档位

	// 三个存档位（一个记录一个存档位）
	boolean statsReady;
	byte[] slotStatus = new byte[3];   // 1 有存档
	String[] slotNames = new String[3];
	int[] slotLevels = new int[3];
	int[] slotKills = new int[3];
	int[] slotKillGoals = new int[3];
	int[] slotCombos = new int[3];
	int[] slotScoreA = new int[3];
	int[] slotScoreB = new int[3];
	int[] slotScoreC = new int[3];

	static GameEngine getEngine() {
		if (engine == null) {
			engine = new GameEngine();
		}
		return engine;
	}

	/**
	 * Scene 4 hides the menu so the game shows; scene 2 exits through the MIDlet, so activeScreen
	 * (for 4) and midlet (for 2) must be set first.
	 */
	final void setScene(byte s) {
		scene = s;
		if (s == 4) {
			activeScreen.menuOpen = false;
		} else if (s == 2) {
			midlet.exit();
		}
	}

	/**
	 * 停止音乐，结束正在进行的游戏
	 */
	final void clearState() {
		activeScreen.player.stop();
		inGame = false;
	}

	/**
	 * 读出三个存档位的状态和数据
	 */
	final void readSlots() {
		int[] v = new int[7];
		for (int i = 0; i < 3; i++) {
			slotNames[i] = readSlot(i, v);
			// A slot counts as saved only when readSlot returned a name; empty or unreadable
			// records give null.
			slotStatus[i] = (byte) (slotNames[i] == null ? 0 : 1);
			slotLevels[i] = v[0];
			slotKills[i] = v[1];
			slotKillGoals[i] = v[2];
			slotCombos[i] = v[3];
			slotScoreA[i] = v[4];
			slotScoreB[i] = v[5];
			slotScoreC[i] = v[6];
		}
		statsReady = true;
	}

	final void setPage(int slot) {
		page = slot;
	}

	/**
	 * 把正在进行的游戏写入存档位
	 */
	final void saveSlot(int slot) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// This is the layout readSlot expects: the name via writeUTF, then the seven game ints
			// in order.
			dos.writeUTF(name);
			for (int i = 0; i < game.length; i++) {
				dos.writeInt(game[i]);
			}
			byte[] data = bos.toByteArray();
			RecordStore rs = openSlots();
			try {
				// Record IDs start at 1, so slots 0 to 2 map to records 1 to 3.
				rs.setRecord(slot + 1, data, 0, data.length);
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从存档位读回游戏
	 */
	final void loadSlot(int slot) {
		// Reads straight into game, so for a saved slot the loaded values replace the current
		// game; page records which slot it came from.
		name = readSlot(slot, game);
		page = slot;
	}

	// 读一个存档位到 values，返回名字；空存档位返回 null
	private String readSlot(int slot, int[] values) {
		try {
			RecordStore rs = openSlots();
			byte[] data;
			try {
				data = rs.getRecord(slot + 1);
			} finally {
				rs.closeRecordStore();
			}
			// The placeholder records added by openSlots hold no data, so an unsaved slot ends
			// here as null.
			if (data == null || data.length == 0) {
				return null;
			}
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			String slotName = dis.readUTF();
			for (int i = 0; i < values.length; i++) {
				values[i] = dis.readInt();
			}
			return slotName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static RecordStore openSlots() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("slots", true);
		try {
			// Padding to three empty records lets IDs 1 to 3 be read and set on a fresh store; on
			// failure the store is closed before rethrowing.
			while (rs.getNumRecords() < 3) {
				rs.addRecord(null, 0, 0);
			}
		} catch (Exception e) {
			rs.closeRecordStore();
			throw e;
		}
		return rs;
	}

	/**
	 * 画面板：缩进 inset 像素，fill 色填充，frame 色画 border 像素宽的圆角边框，
	 * 四角贴 corner 图（下方两角用 bottomCorner 图）；masked 时再把 mask 图贴在面板中央
	 */
	static void drawPanel(Graphics g, Image corner, Image bottomCorner, Image mask, boolean masked,
			int x, int y, int w, int h, int border, int inset, int arc, int fill, int frame) {
		// Inset shrinks the panel on every side: x=10, w=100, inset=4 gives x=14, w=92.
		x += inset;
		y += inset;
		w -= inset << 1;
		h -= inset << 1;
		g.setColor(fill);
		g.fillRoundRect(x, y, w, h, arc, arc);
		g.setColor(frame);
		// Each pass draws one ring one pixel further in, so border 3 gives a 3-pixel frame inside
		// the filled shape.
		for (int i = 0; i < border; i++) {
			g.drawRoundRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i, arc, arc);
		}
		g.drawImage(corner, x, y, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), Sprite.TRANS_MIRROR,
				x + w, y, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(bottomCorner, 0, 0, bottomCorner.getWidth(), bottomCorner.getHeight(), Sprite.TRANS_MIRROR_ROT180,
				x, y + h, Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(bottomCorner, 0, 0, bottomCorner.getWidth(), bottomCorner.getHeight(), Sprite.TRANS_ROT180,
				x + w, y + h, Graphics.BOTTOM | Graphics.RIGHT);
		if (masked) {
			g.drawImage(mask, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
