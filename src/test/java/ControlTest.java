/*
 * Tests Control's wiring inside the emulator. Each test gets a fresh, paused MIDlet from
 * Emulator.init and sets its own app properties before calling Control. The tests cover the key
 * path from keyPressed into StateManager, the exit and its platform request, property parsing, the
 * settings record, orientation handling and painting. tearDown stops the loop and waits so that no
 * thread from one test runs into the next.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class ControlTest
{
	/**
	 * The tests use -5 as a key code that getGameAction reads as FIRE.
	 */
	private static final int FIRE = -5;


	@Before
	public void setUp() throws Exception
	{
		Emulator.init();
	}


	@After
	public void tearDown() throws Exception
	{
		// Stops the loop so the next init starts with no running thread; the sleep gives the
		// thread time to leave.
		Control.pauseGame(true);
		Thread.sleep(50);
	}


	@Test
	public void theMidletStartsTheLoopWhichTakesEachKeyOnceUntilTheExit() throws Exception
	{
		Emulator.property("Glu-Volume-Level", "3");
		// Writing and then deleting store 0 leaves no settings record, so the start must clear the
		// award flag set next, as the assertion checks.
		RecordStorage.write(0, 1, new byte[0]);
		RecordStorage.delete(0);
		Awards.scoreAwardUnlocked = true;
		Emulator.start();
		assertEquals(3, Control.volumeLevel);
		assertFalse(Awards.scoreAwardUnlocked);

		// The first FIRE leaves the start message; the second, now in the round, scores 100.
		Input.keyPressed(FIRE);
		Emulator.waitFor(() -> StateManager.state == 5);
		Input.keyPressed(FIRE);
		Emulator.waitFor(() -> ScoreHud.getScore() == 100);
		// Waiting again shows that later frames did not apply the one FIRE twice.
		Thread.sleep(100);
		assertEquals(100, ScoreHud.getScore());

		Input.keyPressed(Input.rightKeyCode);
		Emulator.waitFor(() -> StateManager.state == 39);
		// The exit saved the settings, so store 0 exists again.
		assertTrue(RecordStorage.exists(0));
		Thread.sleep(100);
		// Once state 39 is reached the loop has ended, so a press stays pending and is never
		// latched.
		Input.keyPressed(FIRE);
		Thread.sleep(100);
		assertEquals(Input.KEY_FIRE, Input.pendingKeys);
	}


	@Test
	public void theExitHandsTheUpsellUrlOnWhenTheWapTypeIs2() throws Exception
	{
		Emulator.property("Glu-Wap-Type", "2");
		Emulator.property("Glu-Upsell-Enabled", "true");
		Emulator.property("Glu-Upsell-URL", "http://localhost/");
		Control.readAppProperties();
		// Setting keys directly skips latching, and back takes the exit path on one update.
		Input.keys = Input.KEY_BACK;
		StateManager.update(10);
		assertEquals(39, StateManager.state);
		// With wap type 2, the exit copies the upsell address into pendingUrl.
		assertEquals("http://localhost/", Control.pendingUrl);

		// The host refuses the request, and the MIDlet still ends.
		MicroEmulator host = MIDletBridge.getMicroEmulator();
		List<String> calls = new Vector<String>();
		// A proxy host records each call and makes platformRequest throw, to show that the MIDlet
		// still calls notifyDestroyed.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(host.getClass().getClassLoader(), new Class<?>[] { MicroEmulator.class }, (proxy, method, args) ->
		{
			calls.add(method.getName());
			if (method.getName().equals("platformRequest") == true)
			{
				throw new ConnectionNotFoundException((String) args[0]);
			}
			return method.invoke(host, args);
		}));
		try
		{
			// Starting the loop lets it act on state 39: it makes the request and clears
			// pendingUrl.
			Control.startGame();
			Emulator.waitFor(() -> Control.pendingUrl == null);
		}
		finally
		{
			// The real host is put back even on failure, because later tests share it.
			MIDletBridge.setMicroEmulator(host);
		}
		assertTrue(calls.contains("platformRequest"));
		assertTrue(calls.contains("notifyDestroyed"));
	}


	@Test
	public void appPropertiesReachControlAndInput()
	{
		Emulator.property("Glu-Left-Key-Code", "-21");
		Emulator.property("Glu-Softkey-Reverse", "true");
		// The pairs map 35 to -5 and 42 to -8, which are the FIRE and back codes.
		Emulator.property("Glu-Key-Trans", "35 -5 42 -8");
		Emulator.property("Glu-Locale", "fr");
		Emulator.property("Glu-Ignore-Notify", "1");
		Control.readAppProperties();
		assertEquals(-21, Input.leftKeyCode);
		assertArrayEquals(new int[] { 35, -5, 42, -8 }, Input.keyTranslation);
		assertTrue(Control.ignoreNotify);
		assertEquals("fr 432", Localization.getString(432));

		// Reversed, the left softkey is the right one; translated codes map as their targets.
		Input.reset();
		// With softkeys reversed, the left code -21 yields KEY_RIGHT_SOFT and the right code -7
		// yields KEY_LEFT_SOFT.
		Input.keyPressed(-21);
		Input.keyPressed(35);
		Input.keyPressed(42);
		Input.keyPressed(-7);
		assertEquals(Input.KEY_RIGHT_SOFT | Input.KEY_FIRE | Input.KEY_BACK | Input.KEY_LEFT_SOFT, Input.pendingKeys);
	}


	@Test
	public void demoLimitsFallBackAndTheWapTypeIsDowngradedWithoutUpsell()
	{
		// Demo on with no demo address gives mode 1, a 60000 ms limit and 3 plays, and wap type 2
		// without upsell drops to "0".
		Emulator.property("Glu-Demo-Enabled", "true");
		Emulator.property("Glu-Wap-Type", "2");
		Control.readAppProperties();
		assertEquals(1, Control.demoMode);
		assertEquals(60000, Control.demoTimeLimit);
		assertEquals(3, Control.demoPlayLimit);
		assertEquals("0", Control.effectiveWapType);

		// Adding an address gives mode 2 with no time limit, and the play limit property turns 3
		// into 5.
		Emulator.property("Glu-Demo-URL", "http://localhost/");
		Emulator.property("Glu-Demo-Play-Limit", "5");
		Control.readAppProperties();
		assertEquals(2, Control.demoMode);
		assertEquals(0, Control.demoTimeLimit);
		assertEquals(5, Control.demoPlayLimit);
	}


	@Test
	public void anOddOrBadKeyTranslationIsLeftUnused()
	{
		// An odd count of values and a non-number are both rejected, which leaves the earlier
		// pairs in place.
		Input.keyTranslation = new int[] { 1, 2 };
		Emulator.property("Glu-Key-Trans", "1 2 3");
		Control.readAppProperties();
		Emulator.property("Glu-Key-Trans", "1 x");
		Control.readAppProperties();
		assertArrayEquals(new int[] { 1, 2 }, Input.keyTranslation);
	}


	@Test
	public void theSettingsRecordKeepsTheSoundAndAwardFlags()
	{
		Sound.enabled = true;
		Awards.scoreAwardUnlocked = true;
		Awards.levelAwardUnlocked = false;
		// Saving and then loading round-trips the sound flag along with both award flags.
		Control.saveSettings();
		Sound.enabled = false;
		Awards.scoreAwardUnlocked = false;
		Control.loadSettings();
		assertTrue(Sound.enabled);
		assertTrue(Awards.scoreAwardUnlocked);
		assertFalse(Awards.levelAwardUnlocked);
	}


	@Test
	public void aSettingsRecordThatFailsToParseIsDeleted()
	{
		// A one-byte record ends before the award flags, so loading throws and deletes store 0.
		RecordStorage.write(0, 1, new byte[] { 1 });
		try
		{
			Control.loadSettings();
			fail();
		}
		catch (RuntimeException e)
		{
			assertFalse(RecordStorage.exists(0));
		}
	}


	@Test
	public void landscapePastState4BlanksWithTheMessageAndPausesUntilPortraitAndAKey() throws Exception
	{
		// Landscape in state 5 pauses the round at 12. Waiting for the loop to end keeps the
		// loop's own paints out of the recorder.
		StateManager.state = 5;
		GameScreen.start();
		Control.startGame();
		Control.setCanvasSize(320, 240);
		Emulator.waitFor(() -> Round.getState() == 12);
		Emulator.waitForLoopEnd();
		Control.needsPaint = true;
		Emulator.Recorder recorder = new Emulator.Recorder();
		Control.paint(recorder);
		assertEquals("en 570360408|en 570360315|en 570360378|", recorder.text);

		// Back in portrait, loading stays off and any key resumes state 5.
		Control.setCanvasSize(240, 320);
		assertFalse(Control.loading);
		Input.keyPressed(FIRE);
		Emulator.waitFor(() -> Round.getState() == 5);
	}


	@Test
	public void landscapeBelowState4OnlyMovesTheMessageAndASquareSizeOnlyTheBuffer()
	{
		// In state 4, landscape keeps painting the start message without pausing.
		Control.setCanvasSize(320, 240);
		assertFalse(Control.loading);
		Emulator.Recorder recorder = new Emulator.Recorder();
		StateManager.paint(recorder);
		assertEquals("en 432|", recorder.text);

		Control.loading = true;
		// A square size resizes the buffer to 200 and leaves loading as it was; while loading,
		// paint draws no text.
		Control.setCanvasSize(200, 200);
		assertTrue(Control.loading);
		assertEquals(200, Control.bufferHeight);
		Control.needsPaint = true;
		recorder = new Emulator.Recorder();
		Control.paint(recorder);
		assertEquals("", recorder.text);
	}


	@Test
	public void paintDrawsTheBackdropAndTheStateThroughTheDoubleBuffer() throws Exception
	{
		// With the double buffer on, paint goes through it: the pixel at 5, 5 takes the backdrop
		// image's colour, and needsPaint is cleared.
		Emulator.property("Glu-Use-Double-Buffer", "true");
		Control.readAppProperties();
		Control.setCanvasSize(240, 240);
		Control.needsPaint = true;
		Control.needsInit = true;
		Image screen = Image.createImage(240, 240);
		Control.paint(screen.getGraphics());
		assertEquals(0x102030, Emulator.rgb(screen, 5, 5));
		assertFalse(Control.needsPaint);
	}


	@Test
	public void pauseAppPausesTheRoundAndStartAppResumesItsLoop() throws Exception
	{
		StateManager.state = 5;
		GameScreen.start();
		Control.startGame();
		// pauseApp moves the round to 12. startApp on a started MIDlet only restarts the loop, and
		// then a key resumes the round.
		Control.midlet.pauseApp();
		assertEquals(12, Round.getState());
		Control.midlet.startApp();
		Input.keyPressed(FIRE);
		Emulator.waitFor(() -> Round.getState() == 5);
	}
}
