/*
 * Steps the top-level state once per frame from the latched keys. FIRE at the start message begins
 * a round, and update, paint and pause forward to GameScreen while the round plays.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The game's states: 4 the start message, 5 the round, 39 the exit, where runLoop ends the
 * MIDlet.
 */
public final class StateManager
{
	public static int state = 4;
	private static FrameDelta frame = new FrameDelta();


	public static void update(int elapsed)
	{
		// This is checked before any state, so the right softkey or back exits from anywhere, with
		// the settings saved first.
		if ((Input.keys & (Input.KEY_RIGHT_SOFT | Input.KEY_BACK)) != 0)
		{
			Control.saveSettings();
			if (Control.effectiveWapType.equals("2") == true)
			{
				Control.pendingUrl = Control.upsellUrl;
			}
			state = 39;
		}
		else if (state == 4)
		{
			if ((Input.keys & Input.KEY_FIRE) != 0)
			{
				GameScreen.start();
				state = 5;
			}
		}
		else if (state == 5)
		{
			frame.realTime = elapsed;
			frame.gameTime = elapsed;
			GameScreen.update(frame);
		}
	}


	public static void paint(Graphics g)
	{
		if (state == 4)
		{
			Backdrop.draw(g);
			GameScreen.paintMessage(g);
		}
		else if (state == 5)
		{
			GameScreen.paint(g);
		}
	}


	public static void pause()
	{
		if (state == 5)
		{
			GameScreen.pause();
		}
	}
}
