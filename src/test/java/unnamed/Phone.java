package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/** MicroEmulator's headless phone, with an in-memory record store, for the tests. */
final class Phone {
	private static Common common;

	static synchronized void start() throws Exception {
		if (common == null) {
			EmulatorContext context = new EmulatorContext() {
				private DisplayComponent displayComponent = new NoUiDisplayComponent();
				private InputMethod inputMethod = new J2SEInputMethod();
				private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
				private FontManager fontManager = new J2SEFontManager();

				public DisplayComponent getDisplayComponent() {
					return displayComponent;
				}

				public InputMethod getDeviceInputMethod() {
					return inputMethod;
				}

				public DeviceDisplay getDeviceDisplay() {
					return deviceDisplay;
				}

				public FontManager getDeviceFontManager() {
					return fontManager;
				}

				public InputStream getResourceAsStream(String name) {
					return Phone.class.getResourceAsStream(name);
				}

				public boolean platformRequest(String url) {
					return false;
				}
			};
			DeviceFactory.setDevice(DeviceImpl.create(context, Phone.class.getClassLoader(),
					"org/microemu/device/large/device.xml", J2SEDevice.class));
			common = new Common(context);
			MIDletBridge.setMicroEmulator(common);
		}
		common.setRecordStoreManager(new MemoryRecordStoreManager());
	}

	/** Starts the game as the phone does, then stops its loop so that a test ticks it by hand. */
	static GameMIDlet startGame() throws Exception {
		start();
		GameEngine.engine = null;
		Config.getInstance().musicEnabled = true;
		KeyState.clear();
		GameMIDlet midlet = new GameMIDlet();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		midlet.canvas.loop = null;
		Thread.sleep(150);
		return midlet;
	}

	/** One press of a key: down, a tick of the game loop, up. */
	static void press(GameCanvas canvas, int keyCode) {
		canvas.keyPressed(keyCode);
		canvas.tick();
		canvas.keyReleased(keyCode);
	}

	static void press(GameCanvas canvas, int keyCode, int times) {
		for (int i = 0; i < times; i++) {
			press(canvas, keyCode);
		}
	}

	static int up(GameCanvas canvas) {
		return canvas.getKeyCode(Canvas.UP);
	}

	static int down(GameCanvas canvas) {
		return canvas.getKeyCode(Canvas.DOWN);
	}

	static int fire(GameCanvas canvas) {
		return canvas.getKeyCode(Canvas.FIRE);
	}

	/** Paints the canvas on a 240x320 screen and returns its pixels. */
	static int[] screen(GameCanvas canvas) {
		Image image = Image.createImage(240, 320);
		canvas.paint(image.getGraphics());
		int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}

	/** Whether the menu's cyan highlight shows at (x, y). */
	static boolean lit(GameCanvas canvas, int x, int y) {
		return (screen(canvas)[y * 240 + x] & 0xFFFFFF) == 0x00FFFF;
	}

	/** Writes a resource of the tests' own onto the class path. */
	static void resource(String name, byte[] data) throws Exception {
		File file = new File(new File(Phone.class.getResource("/").toURI()), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	/** A private field's value, for parts that show their state nowhere else. */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
