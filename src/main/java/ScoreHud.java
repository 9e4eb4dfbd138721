/*
 * Draws the top HUD bar and keeps the round's score, target, elapsed time and cooldown, and spawns
 * floating text and sprite effects from EffectPool. update and updateMovingEffects advance the
 * timers and effects each frame from a FrameDelta. addScore raises awards and ends the round's
 * scoring phase when the target is reached. paint shows either a score progress bar or a time
 * counter. reset must run before paint, since targetScore starts at 0.
 */
import javax.microedition.lcdui.Graphics;

final public class ScoreHud
{
	private static int checkpoint = 0;
	private static int score = 0;
	private static int targetScore = 0;
	private static int elapsedTime = 0;
	private static char[] scoreText = new char[10];
	private static int cooldown = 0;
	private static boolean useAltCounter = false;
	/**
	 * Milliseconds since the target was reached; values of 2000 or more mean no flashing. reset
	 * sets it to 2001.
	 */
	private static int bonusTimer;
	private static char[] scoreDigits = new char[6];
	private static char[] multiplierDigits = new char[3];
	private static char[] timeDigits = new char[12];


	public static void resetElapsed()
	{
		elapsedTime = 0;
	}


	public static void reset()
	{
		checkpoint = 0;
		score = 0;
		targetScore = 1000;
		elapsedTime = 0;
		cooldown = 0;
		useAltCounter = false;
		bonusTimer = 2001;
	}


	public static void paint(Graphics g)
	{
		// Tiles the background one tile past each end of the bar so the edges are covered.
		for (int n = HudAssets.barLeft - HudAssets.tileWidth; n < Control.canvasWidth - HudAssets.barRightMargin + HudAssets.tileWidth; n += HudAssets.tileWidth)
		{
			HudAssets.backgroundTile.draw(g, n, 0, Graphics.LEFT | Graphics.TOP);
		}

		int y = (HudAssets.leftCap.getHeight() - BitmapFont.getHeight()) / 2 - 1;

		int scoreLength;

		BitmapFont.setStyle(HudAssets.fonts[6], 0xF2B700);

		int barX;
		int scoreX = HudAssets.barLeft + HudAssets.segmentWidth;
		int anchor = Graphics.LEFT;
		// Outside mode 3, and unless the alternative counter is on, a progress bar is shown. Score
		// 250 of a 1000 target gives 25 percent of the bar width. The score is then centred.
		if ((GameSession.mode != 3) && (useAltCounter == false))
		{
			barX = HudAssets.barLeft;
			int barWidth = Control.canvasWidth - HudAssets.barRightMargin - barX;
			// targetScore must be non-zero here.
			int progress = 100 * score / targetScore;
			barWidth = (barWidth * progress) / 100;
			scoreX = Control.canvasWidth / 2;
			anchor = Graphics.HCENTER;
			int barXPadding = progress > 0 ? HudAssets.segmentWidth : 0;
			int endCapX = barX + barWidth + (progress >= 100 ? HudAssets.segmentWidth : 0);

			// While flashing, the bar shows in even 250 ms slots (0 to 249 shown, 250 to 499
			// hidden), and it is always shown once bonusTimer reaches 2000.
			if (((bonusTimer < 2000) && (((bonusTimer / 250) % 2) == 0)) || (bonusTimer >= 2000))
			{
				for (int n = barX - barXPadding; n < endCapX; n += HudAssets.segmentWidth)
				{
					HudAssets.barSegment.draw(g, n, HudAssets.leftCap.getHeight() / 2 - 1, Graphics.LEFT | Graphics.VCENTER);
				}
			}
		}
		else
		{
			// Otherwise the cooldown or the elapsed time is formatted as a time and right-aligned
			// at the bar's right margin.
			int val = useAltCounter ? cooldown : elapsedTime;
			scoreLength = Digits.formatTime(scoreText, val);
			BitmapFont.drawChars(g, scoreText, 0, scoreLength, Control.canvasWidth - HudAssets.barRightMargin, y, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), Graphics.RIGHT);
		}

		HudAssets.leftCap.draw(g, 0, 0, Graphics.LEFT | Graphics.TOP);
		HudAssets.rightCap.draw(g, Control.canvasWidth, 0, Graphics.RIGHT | Graphics.TOP);

		// A score of zero is not drawn.
		if (score > 0)
		{
			scoreLength = Digits.formatNumber(scoreDigits, score);
			BitmapFont.drawChars(g, scoreDigits, 0, scoreLength, scoreX, y, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), anchor | Graphics.TOP);
		}
	}


	public static int getScore()
	{
		return score;
	}


	public static void resetScore()
	{
		score = 0;
	}


	/**
	 * Each award unlocks at most once, at 500 points. If both unlock in one call, the level
	 * award's text replaces the score award's. Reaching the target while the round is in state 5
	 * starts the flash and moves the round to state 7.
	 */
	public static void addScore(int pointValue)
	{
		score += pointValue;
		if (Awards.scoreAwardUnlocked == false && Objectives.isActive(0) == true && score >= 500)
		{
			Awards.scoreAwardUnlocked = true;
			GameSession.awardTitle = TextResources.scoreAwardTitle;
			GameSession.awardText = TextResources.scoreAwardText;
			GameSession.awardIcon = HudAssets.scoreAwardIcon;

		}
		if (Awards.levelAwardUnlocked == false && GameScreen.levelIndex == 8 && score >= 500)
		{
			Awards.levelAwardUnlocked = true;
			GameSession.awardTitle = TextResources.levelAwardTitle;
			GameSession.awardText = TextResources.levelAwardText;
			GameSession.awardIcon = null;
		}
		if ((score >= targetScore) && (Round.getState() == 5))
		{
			bonusTimer = 0;
			Round.setState(7);
		}
	}


	/**
	 * Drops the effect silently when no slot is free. Positions are fixed point (<< 10). The text
	 * becomes the message plus " x" and the multiplier when it is over 1, e.g. "NICE" with 3 gives
	 * "NICE x3". The second line is "+" and time.
	 */
	public static void spawnTextEffect(int x, int y, int velocityX, int velocityY, char[] message, int multiplier, int time, int delay)
	{
		int effect = EffectPool.findFree();
		if (effect != -1)
		{
			Effect particle = EffectPool.effects[effect];
			if (message != null)
			{
				System.arraycopy(message, 0, particle.text, 0, message.length);
				particle.textLength = (short) message.length;
				if (multiplier > 1)
				{
					int multiplierLength = Digits.formatNumber(multiplierDigits, multiplier);
					particle.text[message.length] = ' ';
					particle.text[message.length + 1] = 'x';
					particle.textLength += 2;
					System.arraycopy(multiplierDigits, 0, particle.text, message.length + 2, multiplierLength);
					particle.textLength += multiplierLength;
				}
			}

			int timeTextLength = Digits.formatNumber(timeDigits, time);
			particle.valueText[0] = '+';
			System.arraycopy(timeDigits, 0, particle.valueText, 1, timeTextLength);
			particle.valueLength = (short) (timeTextLength + 1);

			particle.type = 0;
			// half of the wider line plus a margin, in fixed point (<< 10), keeps the text on screen
			int halfWidth = Math.max(BitmapFont.charsWidth(particle.text, 0, particle.textLength) / 2 << 10, BitmapFont.charsWidth(particle.valueText, 0, particle.valueLength) / 2 << 10) + 1024;
			int clampedX = Math.min(Math.max(x, halfWidth), (Control.canvasWidth << 10) - halfWidth);
			particle.velocityY = velocityY;
			// A negative timer delays the effect: it stays still until the delay has elapsed in
			// real time.
			particle.timer = -delay;
			MotionUtil.setPosition(particle.motion, clampedX, y);
			// 276480 == 270 << 10
			MotionUtil.setHeading(particle.motion, 276480, velocityX);
		}
	}


	public static void spawnSpriteEffect(int x, int y, int velocityY, Sprite sprite, int delay)
	{
		int effect = EffectPool.findFree();
		if (effect != -1)
		{
			Effect particle = EffectPool.effects[effect];
			particle.type = 1;
			particle.sprite = sprite;
			// Clamped by half the sprite's width, with no extra margin.
			int halfWidth = particle.sprite.getWidth() / 2 << 10;
			int clampedX = Math.min(Math.max(x, halfWidth), (Control.canvasWidth << 10) - halfWidth);
			particle.timer = -delay;
			MotionUtil.setPosition(particle.motion, clampedX, y);
			MotionUtil.setHeading(particle.motion, 276480, velocityY);
		}
	}


	/**
	 * The delay and the 1500 ms lifetime count real time, but movement uses game time, so a slowed
	 * game still removes effects on schedule.
	 */
	public static void updateMovingEffects(FrameDelta data)
	{
		for (int i = 0; i < EffectPool.effects.length; i++)
		{
			if (EffectPool.effects[i].motion.active)
			{
				Effect effect = EffectPool.effects[i];
				effect.timer += data.realTime;
				if (effect.timer >= 0)
				{
					if (effect.timer > 1500)
					{
						effect.remove();
					}
					else
					{
						MotionUtil.move(effect.motion, data.gameTime);
					}
				}
			}
		}
	}


	/**
	 * Elapsed time stops in round states 12 and 8. The cooldown counts down in game time and stops
	 * at 0.
	 */
	public static void update(FrameDelta data)
	{
		if (bonusTimer < 2000)
		{
			bonusTimer += data.realTime;
		}

		if ((12 != Round.getState()) && (8 != Round.getState()))
		{
			elapsedTime += data.gameTime;
		}
		cooldown = Math.max(cooldown - data.gameTime, 0);
		for (int i = 0; i < EffectPool.effects.length; i++)
		{
			// Only effects whose delay has passed are stepped; an effect is removed once its
			// motion is done.
			if ((EffectPool.effects[i].motion.active) && (EffectPool.effects[i].timer >= 0))
			{
				Effect effect = EffectPool.effects[i];
				if (MotionUtil.isDone(effect.motion) == true)
				{
					effect.remove();
				}
				else
				{
					MotionUtil.step(effect.motion);
				}
			}
		}
	}


	/**
	 * checkpointScore and restoreScore save the current score and roll it back, e.g. on a retry.
	 */
	public static void checkpointScore()
	{
		checkpoint = score;
	}


	public static int getCheckpoint()
	{
		return checkpoint;
	}


	public static void restoreScore()
	{
		score = checkpoint;
	}


	public static void setTarget(int num)
	{
		targetScore = num;
	}


	public static int getCooldown()
	{
		return cooldown;
	}


	public static void setCooldown(int len)
	{
		cooldown = len;
	}


	public static void setUseAltCounter(boolean useAlt)
	{
		useAltCounter = useAlt;
	}
}
