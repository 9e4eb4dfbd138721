import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Key input: GameCanvas hands each press in, and runLoop latches pendingKeys into keys for one
 * update.
 */
public final class Input
{
	public static final int KEY_UP = 1, KEY_DOWN = 2, KEY_LEFT = 4, KEY_RIGHT = 8, KEY_FIRE = 16;
	public static final int KEY_LEFT_SOFT = 32, KEY_RIGHT_SOFT = 64, KEY_BACK = 128;

	/**
	 * These are the defaults; readAppProperties can replace them.
	 */
	public static int leftKeyCode = -6, rightKeyCode = -7, backKeyCode = -8;
	// Pairs of key codes: each first one is read as the second.
	public static int[] keyTranslation = new int[0];
	public static int keys, pendingKeys;
	private static boolean softkeysReversed = false;


	public static void setSoftkeysReversed(boolean reversed)
	{
		softkeysReversed = reversed;
	}


	public static void reset()
	{
		keys = 0;
		pendingKeys = 0;
	}


	public static void keyPressed(int keyCode)
	{
		// The first matching pair wins, and the translated code is not translated again.
		for (int n = 0; n < keyTranslation.length; n += 2)
		{
			if (keyTranslation[n] == keyCode)
			{
				keyCode = keyTranslation[n + 1];
				break;
			}
		}

		int key;
		if (keyCode == leftKeyCode)
		{
			// Reversed, the two soft bits swap, so a physical key reports the other side.
			key = softkeysReversed ? KEY_RIGHT_SOFT : KEY_LEFT_SOFT;
		}
		else if (keyCode == rightKeyCode)
		{
			key = softkeysReversed ? KEY_LEFT_SOFT : KEY_RIGHT_SOFT;
		}
		else if (keyCode == backKeyCode)
		{
			key = KEY_BACK;
		}
		else
		{
			switch (Control.canvas.getGameAction(keyCode))
			{
				case Canvas.UP: key = KEY_UP; break;
				case Canvas.DOWN: key = KEY_DOWN; break;
				case Canvas.LEFT: key = KEY_LEFT; break;
				case Canvas.RIGHT: key = KEY_RIGHT; break;
				case Canvas.FIRE: key = KEY_FIRE; break;
				// A key with no game action adds no bit.
				default: key = 0;
			}
		}

		// The bits are OR-ed under the MIDlet's lock, so presses made before the next latch add up
		// instead of replacing each other.
		synchronized (Control.midlet)
		{
			pendingKeys |= key;
		}
	}


	/**
	 * The exit label sits at the bottom corner of the right softkey, moved in by
	 * Control.softkeyXOffset.
	 */
	public static void paintSoftkeys(Graphics g)
	{
		String label = TextResources.exitLabel;
		int x = Control.softkeyXOffset;
		// Unreversed, the label ends softkeyXOffset in from the right edge; reversed, it starts
		// softkeyXOffset from the left.
		if (softkeysReversed == false)
		{
			x = Control.canvasWidth - x - BitmapFont.stringWidth(label);
		}
		BitmapFont.drawString(g, label, x, Control.canvas.getHeight() - BitmapFont.getHeight());
	}
}
