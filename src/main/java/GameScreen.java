/*
 * Runs a round and its pause box. start resets the score and enters round state 5, and pause parks
 * a playing round in state 12. update resumes a paused round on any key, or on FIRE adds score and
 * spawns centred floating effects. paint layers the backdrop, the HUD, live effects, the award
 * banner and, while paused, the box that showMessage set up.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The round and the message box. The game's own rules of play are not part of this code: FIRE
 * scoring 100 points is their stand-in.
 */
public final class GameScreen
{
	public static boolean dirty = true;
	public static int levelIndex = 0;
	private static String message;
	private static int messageX, messageY, messageWidth, messageHeight;
	/**
	 * The round state that pause replaced; the next key restores it.
	 */
	private static int resumeState;


	/**
	 * A box centred on x, y, width wide, and one line high when height is 0.
	 */
	public static void showMessage(int x, int y, int width, int height, int textId)
	{
		message = Localization.getString(textId);
		messageX = x;
		messageY = y;
		messageWidth = width;
		messageHeight = height;
	}


	public static void paintMessage(Graphics g)
	{
		// A height of 0 means one text line plus 4 pixels of padding.
		int height = messageHeight == 0 ? BitmapFont.getHeight() + 4 : messageHeight;
		g.setColor(0);
		g.fillRect(messageX - messageWidth / 2, messageY - height / 2, messageWidth, height);
		g.setColor(0xFFFFFF);
		// drawRect covers width plus one pixel, so 1 is taken off to keep the border on the filled
		// box.
		g.drawRect(messageX - messageWidth / 2, messageY - height / 2, messageWidth - 1, height - 1);
		drawCentred(g, message, messageX, messageY - BitmapFont.getHeight() / 2);
	}


	public static void start()
	{
		ScoreHud.reset();
		Objectives.active = 1;
		Round.setState(5);
	}


	/**
	 * A playing round is paused until the next key.
	 */
	public static void pause()
	{
		if (Round.getState() == 5 || Round.getState() == 7)
		{
			// Only states 5 and 7 get here, so a second pause cannot store 12 as the state to
			// resume.
			resumeState = Round.getState();
			Round.setState(12);
		}
	}


	public static void update(FrameDelta frame)
	{
		ScoreHud.update(frame);
		ScoreHud.updateMovingEffects(frame);
		if (Round.getState() == 12)
		{
			if (Input.keys != 0)
			{
				Round.setState(resumeState);
			}
		}
		else if ((Input.keys & Input.KEY_FIRE) != 0)
		{
			// An award's banner stays until the next FIRE.
			GameSession.awardTitle = null;
			ScoreHud.addScore(100);
			// Shifting left by 9 is half the size in 10-bit fixed point, so effects spawn at the
			// screen's centre.
			int x = Control.canvasWidth << 9;
			int y = Control.bufferHeight << 9;
			ScoreHud.spawnTextEffect(x, y, 80 << 10, 0, null, 1, 100, 0);
			// awardTitle was cleared just above, so it is set here only when addScore has just
			// granted an award.
			if (GameSession.awardTitle != null && GameSession.awardIcon != null)
			{
				ScoreHud.spawnSpriteEffect(x, y, 80 << 10, GameSession.awardIcon, 0);
			}
		}
	}


	public static void paint(Graphics g)
	{
		Backdrop.draw(g);
		ScoreHud.paint(g);
		for (int n = 0; n < EffectPool.effects.length; n++)
		{
			Effect effect = EffectPool.effects[n];
			if (effect.motion.active == true && effect.timer >= 0)
			{
				// Shifting right by 10 drops the fixed-point fraction to get whole pixels.
				int x = effect.motion.x >> 10;
				int y = effect.motion.y >> 10;
				if (effect.type == 0)
				{
					// A type 0 effect puts its text one line above its value, and both are centred
					// on x.
					drawChars(g, effect.text, effect.textLength, x, y - BitmapFont.getHeight());
					drawChars(g, effect.valueText, effect.valueLength, x, y);
				}
				else
				{
					effect.sprite.draw(g, x, y, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
		if (GameSession.awardTitle != null)
		{
			// The banner starts 4 pixels below the left cap's height, with the award text one line
			// under the title.
			int y = HudAssets.leftCap.getHeight() + 4;
			drawCentred(g, GameSession.awardTitle, Control.canvasWidth / 2, y);
			drawCentred(g, GameSession.awardText, Control.canvasWidth / 2, y + BitmapFont.getHeight());
		}
		if (Round.getState() == 12)
		{
			paintMessage(g);
		}
	}


	private static void drawCentred(Graphics g, String text, int x, int y)
	{
		BitmapFont.drawString(g, text, x - BitmapFont.stringWidth(text) / 2, y);
	}


	private static void drawChars(Graphics g, char[] chars, int length, int x, int y)
	{
		// The current clip is passed as the clip, so the centred text is limited only by what was
		// already set.
		BitmapFont.drawChars(g, chars, 0, length, x, y, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), Graphics.HCENTER);
	}
}
