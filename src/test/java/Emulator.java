import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.JadProperties;

/**
 * MicroEmulator's device in a plain JVM. Each test starts the MIDlet anew with no app property,
 * its loop stopped, then sets the properties that a JAD would hold.
 */
public final class Emulator
{
	private static JadProperties jad;


	public static void init() throws Exception
	{
		// The device is set up once per JVM; later calls only reset the properties and the state.
		if (jad == null)
		{
			// Headless keeps its Common in a private field, which is read by reflection to reach
			// the JAD properties.
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			Common common = (Common) field.get(new Headless());
			List<String> params = new ArrayList<String>();
			// Record stores are kept in memory, so no files are written.
			params.add("--rms");
			params.add("memory");
			common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
			field = Common.class.getDeclaredField("jad");
			field.setAccessible(true);
			jad = (JadProperties) field.get(common);
		}
		// Every test starts with no app property.
		jad.getMainAttributes().clear();
		// A fresh MIDlet in state 4 with its loop stopped, so the tests drive it themselves.
		StateManager.state = 4;
		start();
		Control.pauseGame(true);
		Thread.sleep(50);
	}


	/**
	 * Starts a new MIDlet as the host does, and waits until its canvas is shown.
	 */
	public static void start() throws Exception
	{
		GameCanvas oldCanvas = Control.canvas;
		Game_TST_2P midlet = new Game_TST_2P();
		MIDletBridge.setCurrentMIDlet(midlet);
		midlet.startApp();
		// This waits for a new canvas, not the previous test's canvas, which is still current.
		waitFor(() -> Control.canvas != oldCanvas && Control.display != null && Control.display.getCurrent() == Control.canvas);
	}


	public static void property(String key, String value)
	{
		jad.getMainAttributes().putValue(key, value);
	}


	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Up to 200 tries 25 ms apart: about 5 seconds before it times out.
		for (int n = 0; n < 200 && condition.getAsBoolean() == false; n++)
		{
			Thread.sleep(25);
		}
		if (condition.getAsBoolean() == false)
		{
			throw new AssertionError("timed out");
		}
	}


	/**
	 * Waits until Control's loop has left, so that no paint of its own is still due.
	 */
	public static void waitForLoopEnd() throws Exception
	{
		// runningThread is private to Control; null means the loop has returned.
		Field field = Control.class.getDeclaredField("runningThread");
		field.setAccessible(true);
		waitFor(() ->
		{
			try
			{
				return field.get(null) == null;
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		});
	}


	public static int rgb(Image image, int x, int y)
	{
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// Alpha is masked off, so results compare as 0xRRGGBB.
		return pixel[0] & 0xFFFFFF;
	}


	/**
	 * A Graphics that keeps the text drawn on it, each piece followed by "|".
	 */
	public static class Recorder extends Graphics
	{
		public String text = "";
		private Font font = Font.getDefaultFont();

		public void drawString(String s, int x, int y, int anchor) { text += s + "|"; }
		public void setClip(int x, int y, int width, int height) { }
		public int getClipX() { return 0; }
		public int getClipY() { return 0; }
		/**
		 * The clip is fixed at 240 by 320, a portrait screen.
		 */
		public int getClipWidth() { return 240; }
		public int getClipHeight() { return 320; }
		public void setFont(Font newFont) { font = newFont; }
		public Font getFont() { return font; }
		public void setColor(int rgb) { }
		public void fillRect(int x, int y, int width, int height) { }
		public void drawRect(int x, int y, int width, int height) { }
		public void drawImage(Image image, int x, int y, int anchor) { }
	}
}
