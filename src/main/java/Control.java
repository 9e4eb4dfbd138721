/*
 * Runs the MIDlet's main control loop and holds its global settings. readAppProperties turns
 * application properties into flags, demo limits, the locale and a key mapping. loadSettings and
 * saveSettings keep the sound flag and preferences in record 0 and read the remaining demo plays
 * from record 2. createCanvas and setCanvasSize size the optional back buffer and switch between
 * play and a blocking message screen by orientation. startGame and pauseGame start and stop the
 * loop thread through the shared controlThread field. runLoop advances StateManager and repaints,
 * and paint draws under the same midlet lock.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Control
{
	public static GameCanvas canvas;
	public static Game_TST_2P midlet;


	public static int mapSelectTextYOffset;


	private static int idleThreshold = 0;
	public static int volumeLevel = 0;
	private static long sleepBeforeRepaint = 0L;
	/**
	 * Slots filled by startThread; only indexes 0 to 4 exist.
	 */
	public static Thread[] threads = new Thread[5];
	public static int threadSlot;
	public static int softkeyXOffset = 0;
	public static boolean playLater, simpleIntro;
	private static boolean platReqWithSleep;
	public static boolean needsPaint = true;
	private static boolean paused = true;
	public static Display display;
	public static int bufferHeight;
	public static int canvasWidth;
	private static boolean useDoubleBuffer;
	private static Image backBuffer = null;
	public static String pendingUrl = null;
	private static long lastTickTime, lastFrameTime, totalElapsed;
	public static boolean releaseAllKeys = false;
	public static boolean dontUseMask = false;
	public static boolean loading;
	public static int sleepMode = 0;
	private static Thread controlThread;
	private static Thread runningThread;
	public static String demoUrl, extraUrl;
	public static int demoTimeLimit, demoGameLimit, spareCounter, demoPlayLimit, playsLeft;
	public static boolean spareFlag;
	public static boolean vibrationDisabled = false;
	private static boolean demoEnabled = false;
	public static boolean cheatsSpare = false;
	public static int demoMode;
	public static String mapUrl = null;
	public static String defaultSettings;
	private static String wapTypeText;
	public static String effectiveWapType, upsellUrl;
	public static boolean upsellEnabled, cheatsEnabled, noSettings = false;
	public static boolean alternativeSoftkeyLabel = false;
	public static boolean ignoreNotify = true;
	/**
	 * Pixels added to the canvas height to get the back-buffer height; read in createCanvas.
	 */
	private static int canvasVariance;
	public static String midletVersion;
	public static boolean needsInit = true;


	/**
	 * setCanvasSize runs from here, so a portrait canvas starts the loop at once; useDoubleBuffer
	 * is only set once readAppProperties has run.
	 */
	public static GameCanvas createCanvas()
	{
		canvas = new GameCanvas();
		display = Display.getDisplay(midlet);

		canvasVariance = Integer.parseInt(midlet.getProperty("Glu-Canvas-Variance", "0"));

		setCanvasSize(canvas.getWidth(),
					  canvas.getHeight());

		return canvas;
	}


	/**
	 * Every property falls back to a default when absent, but a malformed number throws
	 * NumberFormatException out of this method. It needs midlet to be set.
	 */
	public static void readAppProperties()
	{
		midletVersion = midlet.getProperty("MIDlet-Version", "0.0.0");
		alternativeSoftkeyLabel = StringUtil.parseBoolean(midlet.getProperty("Glu-Alternative-Label-Softkey", null));
		StringUtil.parseBoolean(midlet.getProperty("Glu-Sound-CPET", null));
		platReqWithSleep = StringUtil.parseBoolean(midlet.getProperty("Glu-PlatReq-With-Sleep", "0"));
		playLater = StringUtil.parseBoolean(midlet.getProperty("Glu-Glutheme-Play-Later", "false"));
		simpleIntro = StringUtil.parseBoolean(midlet.getProperty("Glu-Simple-Intro", "false"));
		mapSelectTextYOffset = Integer.parseInt(midlet.getProperty("Glu-MapSelect-Text-Y-Offset", "0"));
		sleepBeforeRepaint = Long.parseLong(midlet.getProperty("Glu-Sleep-Before-Repaint", "0"));
		// The soft-key and back-key codes default to -6, -7 and -8 when no property is given.
		Input.leftKeyCode = Integer.parseInt(midlet.getProperty("Glu-Left-Key-Code", String.valueOf(-6)));
		Input.rightKeyCode = Integer.parseInt(midlet.getProperty("Glu-Right-Key-Code", String.valueOf(-7)));
		Input.backKeyCode = Integer.parseInt(midlet.getProperty("Glu-Back-Key-Code", String.valueOf(-8)));
		Input.setSoftkeysReversed(StringUtil.parseBoolean(midlet.getProperty("Glu-Softkey-Reverse", null)));
		wapTypeText = midlet.getProperty("Glu-Wap-Type", "0");
		if ((demoEnabled = StringUtil.parseBoolean(midlet.getProperty("Glu-Demo-Enabled", null))) == false)
		{
			demoMode = 0;
		}
		else
		{
			// Demo mode comes from the WAP type; a type of 2 without a demo URL falls back to 1,
			// e.g. "2" with no URL gives demoMode 1.
			if ((demoMode = Integer.parseInt(wapTypeText)) == 2 && (demoUrl = midlet.getProperty("Glu-Demo-URL", null)) == null)
			{
				demoMode = 1;
			}
			demoGameLimit = Integer.parseInt(midlet.getProperty("Glu-Demo-Game-Limit", "0"));
			demoTimeLimit = Integer.parseInt(midlet.getProperty("Glu-Demo-Time-Limit", "0"));
			demoPlayLimit = Integer.parseInt(midlet.getProperty("Glu-Demo-Play-Limit", "0"));
			// When all three limits are 0 or absent, the defaults apply: 1 game, 60000 ms and 3
			// plays.
			if (demoGameLimit == 0 && demoTimeLimit == 0 && demoPlayLimit == 0)
			{
				demoGameLimit = 1;
				demoTimeLimit = 60000;
				demoPlayLimit = 3;
			}
		}
		ignoreNotify = StringUtil.parseBoolean(midlet.getProperty("Glu-Ignore-Notify", null));
		softkeyXOffset = Integer.parseInt(midlet.getProperty("Glu-SoftkeyXOffset", "0"));
		effectiveWapType = wapTypeText;
		upsellEnabled = StringUtil.parseBoolean(midlet.getProperty("Glu-Upsell-Enabled", null));
		upsellUrl = midlet.getProperty("Glu-Upsell-URL", null);
		// WAP type "2" is kept only when upsell is enabled and an upsell URL exists; otherwise the
		// effective type is "0".
		if (effectiveWapType.equals("2") == true && (upsellUrl == null || upsellEnabled == false))
		{
			effectiveWapType = "0";
		}
		StringUtil.parseBoolean(midlet.getProperty("Glu-No-Vibration", null));
		noSettings = StringUtil.parseBoolean(midlet.getProperty("Glu-No-Settings", null));
		useDoubleBuffer = StringUtil.parseBoolean(midlet.getProperty("Glu-Use-Double-Buffer", "false"));
		cheatsEnabled = StringUtil.parseBoolean(midlet.getProperty("Glu-Cheats-Enable", null));
		Localization.testMode = StringUtil.parseBoolean(midlet.getProperty("Glu-Test-Localisation", null));
		volumeLevel = Integer.parseInt(midlet.getProperty("Glu-Volume-Level", "0"));
		System.out.println("volumeLevel" + volumeLevel);
		
		idleThreshold = Integer.parseInt(midlet.getProperty("Glu-Idle-Threshold", "0"));

		String newLocale = midlet.getProperty("Glu-Locale", null);

		// Only the listed codes pass through; a null, empty or unknown locale becomes "multi".
		if (newLocale == null || newLocale.equals("multi"))
		{
			newLocale = "multi";
		}
		else
		{
			if (newLocale.equals("en") == true)
			{
				newLocale = "en";
			}
			else
			{
				if (newLocale.equals("fr") == true)
				{
					newLocale = "fr";
				}
				else
				{
					if (newLocale.equals("it") == true)
					{
						newLocale = "it";
					}
					else
					{
						if (newLocale.equals("de") == true)
						{
							newLocale = "de";
						}
						else
						{
							if (newLocale.equals("es") == true)
							{
								newLocale = "es";
							}
							else
							{
								if (newLocale.equals("pt") == true)
								{
									newLocale = "pt";
								}
								else
								{
									if (newLocale.equals("ptbr") == true)
									{
										newLocale = "ptbr";
									}
									else
									{
										newLocale = "multi";
									}
								}
							}
						}
					}
				}
			}
		}

		Localization.setLocale(newLocale);
		// Text resources are loaded only when setLocale gave a valid language index.
		if (Localization.languageIndex >= 0)
		{
			TextResources.load();
		}

		releaseAllKeys = StringUtil.parseBoolean(midlet.getProperty("Glu-Release-All-Keys", null));
		dontUseMask = StringUtil.parseBoolean(midlet.getProperty("Glu-Dont-Use-Mask", null));

		String keyTransString = midlet.getProperty("Glu-Key-Trans", null);
		if ((keyTransString != null) && (keyTransString.equals("") == false))
		{
			try
			{
				int[] keyTrans;
				String[] keyTransStrings = StringUtil.split(keyTransString, ' ');
				// The list must have an even count of space-separated integers, e.g. "-6 1 -7 2"
				// gives [-6,1,-7,2]. An odd count or a bad number leaves Input.keyTranslation
				// unchanged.
				if ((keyTransStrings.length & 0x01) == 0)
				{
					keyTrans = new int[keyTransStrings.length];
					for (int keyTransCount = 0; keyTransCount < keyTrans.length; keyTransCount++)
					{
						keyTrans[keyTransCount] = Integer.parseInt(keyTransStrings[keyTransCount]);
					}
					Input.keyTranslation = keyTrans;
				}
			}
			catch (Exception e)
			{
			}
		}

	}


	/**
	 * Record 0 holds a boolean sound flag followed by the preferences. A failed read deletes the
	 * record before throwing, so the next start falls back to defaults.
	 */
	public static void loadSettings()
	{
		boolean successfulLoad = false;

		if (RecordStorage.exists(0) == true)
		{
			try
			{
				byte[] bytes = RecordStorage.read(0, 1);
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				DataInputStream dis = new DataInputStream(bais);
				Sound.enabled = dis.readBoolean();
				Preferences.read(dis);
				successfulLoad = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				RecordStorage.delete(0);
				throw new RuntimeException("Control:  Could not load settings");
			}
		}

		if (successfulLoad == false)
		{
			// With no stored record, sound starts off and preferences come from defaultSettings.
			Sound.enabled = false;
			Preferences.loadDefaults(defaultSettings);
		}

		// remaining demo plays
		if (demoEnabled == true)
		{
			if (demoPlayLimit > 0)
			{
				if (RecordStorage.exists(2) == true)
				{
					byte[] bytes = RecordStorage.read(2, 1);
					// The plays left are the first byte of record 2, read as a signed byte; with
					// no record the full play limit applies.
					playsLeft = bytes[0];
				}
				else
				{
					playsLeft = demoPlayLimit;
				}
			}
		}
	}


	/**
	 * Writes the sound flag, plus the preferences outside demo mode, then pads with zeros to 512
	 * bytes. For example, 41 bytes written gives 471 pad bytes. If more than 512 bytes are
	 * written, padCount is negative and nothing is added.
	 */
	public static void saveSettings()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeBoolean(Sound.enabled);
			if (demoMode == 0)
			{
				Preferences.write(dos);
			}
			int padCount = 512 - baos.size();
			while (padCount-- > 0)
			{
				baos.write(0);
			}
			baos.close();
			byte[] bytes = baos.toByteArray();
			RecordStorage.write(0, 1, bytes);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new RuntimeException("Control:  Could not save settings");
		}
	}


	/**
	 * Landscape with the state above 4 stops sound and sets loading, so paint shows the message
	 * screen and pauses. In portrait the game resumes. A square size changes neither.
	 */
	public static void setCanvasSize(int width, int height)
	{
		System.out.println("Control.setCanvasSize entrou");
		if (width > height)
		{
			if (StateManager.state > 4)
			{
				Sound.stopAll();
				loading = true;
			}
			else
			{
				GameScreen.showMessage(width / 2, height / 2, width - 2, 0, 432);
			}
		}
		else
		{
			if (width < height)
			{
				if ((StateManager.state == 4) || (StateManager.state == 33))
				{
					GameScreen.showMessage(width / 2, height / 2, width - 2, 0, 432);
				}
				loading = false;
				startGame();
			}
		}

		int newBufferHeight = height + canvasVariance;

		if (useDoubleBuffer == true)
		{
			// The buffer is only rebuilt when it must grow, so it never shrinks. The first call
			// always grows it, since bufferHeight starts at 0.
			if ((newBufferHeight > bufferHeight) || (width > canvasWidth))
			{
				backBuffer = null;
				backBuffer = Image.createImage(width, newBufferHeight);
			}
		}

		canvasWidth = width;
		bufferHeight = newBufferHeight;
	}


	/**
	 * Several threads may call this method; only one runs the loop at a time. A thread that is not
	 * the current controlThread returns while another holds runningThread. The controlThread
	 * itself polls every 50 ms under the canvas lock until the slot frees.
	 */
	public static void runLoop()
	{
		Thread currentThread = Thread.currentThread();

		synchronized (canvas)
		{
			while (runningThread != null)
			{
				if (controlThread != currentThread)
				{
					return;
				}
				else
				{
					ThreadUtil.sleep(50);
				}
			}

			runningThread = currentThread;
		}

		// The loop ends when pauseGame(true), a state 39 exit or a caught failure clears or
		// replaces controlThread.
		while (controlThread == runningThread)
		{
			try
			{
				long currentTime;
				long elapsed;
				// wait until at least 10 ms have passed since the last tick
				while ((elapsed = (currentTime = System.currentTimeMillis()) - lastTickTime) < 10L)
				{
				}

				lastTickTime = currentTime;

				// With no idle threshold, a gap over a second reuses the previous frame's elapsed
				// time, so a stall does not push one huge step. The first gap after startGame
				// reuses 1000.
				if ((idleThreshold == 0) && (elapsed > 1000L))
				{
					elapsed = lastFrameTime;
				}

				lastFrameTime = elapsed;

				// An idle pause only stops sound, pauses the state and resets input; paused stays
				// false, so the loop keeps going.
				if (idleThreshold > 0 && elapsed > idleThreshold)
				{
					pauseGame(false);
				}

				if (paused == true)
				{
					ThreadUtil.sleep(50L);
				}
				else
				{
					synchronized (midlet)
					{
						// Keys gathered since the last pass are taken as this frame's keys under
						// the midlet lock, which paint also holds, so an update and a paint never
						// overlap.
						Input.keys = Input.pendingKeys;
						Input.pendingKeys = 0;
						StateManager.update((int) elapsed);
					}
					// State 39 ends the loop after this pass. A pending URL is opened before
					// notifyDestroyed. On a failure the MIDlet still ends and pendingUrl is cleared.
					if (StateManager.state == 39)
					{
						controlThread = null;
						if (pendingUrl != null)
						{
							try
							{
								if (platReqWithSleep)
								{
									midlet.platformRequest(pendingUrl);
									ThreadUtil.sleep(100);
									midlet.notifyDestroyed();
								}
								else
								{
									midlet.platformRequest(pendingUrl);
									midlet.notifyDestroyed();
								}
							}
							catch (Exception e)
							{
								midlet.notifyDestroyed();
							}
							pendingUrl = null;
						}
						else
						{
							midlet.notifyDestroyed();
						}
					}
				}

				if (paused == false)
				{
					needsPaint = true;
					if (sleepBeforeRepaint > 0L)
					{
						ThreadUtil.sleep(sleepBeforeRepaint);
					}
					canvas.repaint();
					canvas.serviceRepaints();
				}

				// With sleepMode 0 the value is max(-elapsed, 0), which is 0 for any non-negative
				// elapsed, so no sleep follows. Other modes sleep 100 ms.
				long sleepTime = 100L;

				if (sleepMode == 0)
				{
					sleepTime = Math.max(0L - elapsed, 0L);
				}

				totalElapsed += elapsed;
				if (sleepTime > 0L)
				{
					ThreadUtil.sleep(sleepTime);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				String trace = null;
				Debug.log("Ex in Control.run() (trace=\"" + trace + "\"): " + e, true);
				controlThread = null;
			}
			catch (Error e)
			{
				e.printStackTrace();
				String trace = null;
				Debug.log("ERROR in Control.run() (trace=\"" + trace + "\"): " + e, true);
				controlThread = null;
				ThreadUtil.sleep(5000L);
			}
		}

		runningThread = null;
	}


	/**
	 * runLoop sets needsPaint before each repaint, and it is cleared only after a full draw, so
	 * platform-driven repaints in between draw nothing.
	 */
	public static void paint(Graphics g)
	{
		if (needsPaint == false)
		{
			return;
		}

		if (loading == true)
		{
			int x = canvas.getWidth();
			int y = canvas.getHeight();
			g.setClip(0, 0, x, y);
			g.setColor(0);
			g.fillRect(0, 0, x, y);
			g.setColor(0xFFFFFF);

			// Below state 5 the screen is only cleared to black.
			if (StateManager.state < 5)
			{
				return;
			}
			y = (y >> 1) - (g.getFont().getHeight() >> 1);
			String message = Localization.getString(570360408);
			int width = BitmapFont.stringWidth(message);
			// Shift binds looser than minus, so this centres the line: a width of 240 and text of
			// 100 give x 70. The three lines stack upward above the middle.
			width = x - width >> 1;
			BitmapFont.drawString(g, message, width, y - (BitmapFont.getHeight() + 2));

			message = Localization.getString(570360315);
			width = BitmapFont.stringWidth(message);
			width = x - width >> 1;
			BitmapFont.drawString(g, message, width, y - ((BitmapFont.getHeight() << 1) + 2));

			message = Localization.getString(570360378);
			width = BitmapFont.stringWidth(message);
			width = x - width >> 1;
			BitmapFont.drawString(g, message, width, y - (BitmapFont.getHeight() * 3 + 2));

			// Drawing this screen also fully pauses the game, stopping the loop thread.
			pauseGame(true);
		}
		else
		{
			try
			{
				Graphics bufferGraphics;
				if (useDoubleBuffer && backBuffer != null)
				{
					bufferGraphics = backBuffer.getGraphics();
				}
				else
				{
					bufferGraphics = g;
				}

				// After a pause or start, the backdrop is redrawn once before the state's own
				// drawing.
				if (needsInit)
				{
					Backdrop.clear(bufferGraphics);
					Backdrop.draw(bufferGraphics);
					needsInit = false;
				}
				synchronized (midlet)
				{
					StateManager.paint(bufferGraphics);
					Input.paintSoftkeys(bufferGraphics);

				}

				if (useDoubleBuffer && backBuffer != null)
				{
					g.drawImage(backBuffer, 0, 0, 0);
				}
				needsPaint = false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				String trace = null;
				Debug.log("Ex in Control.paint() (trace=\"" + trace + "\"): " + e, true);
				controlThread = null;
			}
			catch (Error e)
			{
				e.printStackTrace();
				String trace = null;
				Debug.log("ERROR in Control.paint() (trace=\"" + trace + "\"): " + e, true);
				controlThread = null;
				ThreadUtil.sleep(5000L);
			}
		}
	}


	/**
	 * Only acts when not already paused. A true argument is a full pause that also ends the loop
	 * thread. A false argument is the idle case, which stops sound and resets input and redraw
	 * flags but leaves the loop running.
	 */
	protected static void pauseGame(boolean callFromPause)
	{
		if (paused == false)
		{
			if (callFromPause == true)
			{
				controlThread = null;
				paused = true;
				Localization.suspended = true;
			}
			Sound.stopAll();
			StateManager.pause();
			GameSession.redrawAll = true;
			Input.reset();
			needsInit = true;
			GameScreen.dirty = true;
		}
	}


	/**
	 * Only restarts from the paused state. It resets the tick clock to now and lastFrameTime to
	 * 1000, then starts a new thread on the canvas.
	 */
	protected static void startGame()
	{
		GameScreen.dirty = true;
		if (paused == true)
		{
			paused = false;
			Localization.suspended = false;
			lastTickTime = System.currentTimeMillis();
			lastFrameTime = 1000L;
			controlThread = new Thread(canvas);
			controlThread.start();
		}
	}


	/**
	 * The slot must be 0 to 4; starting into a used slot replaces its stored reference.
	 */
	public static void startThread(int slot)
	{
		threadSlot = slot;

		threads[slot] = new Thread(midlet);
		threads[slot].start();
	}
}
