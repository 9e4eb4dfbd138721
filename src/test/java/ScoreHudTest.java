/*
 * Tests the score HUD through shared static state: setUp resets the emulator, session, round and
 * HUD, and frees every pooled effect. Each test then adds score or feeds synthetic frame deltas,
 * and checks either a sampled pixel or the text the HUD draws. Because the state is static, the
 * order of steps inside a test matters, for example setting award flags and the level index before
 * calling addScore.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class ScoreHudTest
{
	/**
	 * Expected bar colours: SEGMENT where the bar is lit, TILE where the background tiling shows.
	 */
	private static final int SEGMENT = 0x30C030, TILE = 0x203060;


	@Before
	public void setUp() throws Exception
	{
		Emulator.init();
		GameSession.mode = 0;
		GameSession.awardTitle = null;
		Round.setState(0);
		ScoreHud.reset();
		// Slots persist between tests, so freeing all of them lets new spawns start at slot 0,
		// which the effect tests index directly.
		for (int n = 0; n < EffectPool.effects.length; n++)
		{
			EffectPool.effects[n].remove();
		}
	}


	private static FrameDelta frame(int realTime, int gameTime)
	{
		FrameDelta frame = new FrameDelta();
		frame.realTime = realTime;
		frame.gameTime = gameTime;
		return frame;
	}


	/**
	 * Renders a 24-pixel-high HUD offscreen and samples row 11, which crosses the bar.
	 */
	private static int barPixel(int x)
	{
		Image hud = Image.createImage(Control.canvasWidth, 24);
		ScoreHud.paint(hud.getGraphics());
		return Emulator.rgb(hud, x, 11);
	}


	private static String paintedText()
	{
		// The recorder collects each drawn string followed by '|', so "250|" means a single string
		// "250" was drawn.
		Emulator.Recorder recorder = new Emulator.Recorder();
		ScoreHud.paint(recorder);
		return recorder.text;
	}


	@Test
	public void paintTilesTheHudAndGrowsTheBarWithTheScore()
	{
		ScoreHud.addScore(250);
		// x=2 expects grey, x=20 lies inside the part lit by 250 points, and x=150 lies beyond it.
		assertEquals(0x808080, barPixel(2));
		assertEquals(SEGMENT, barPixel(20));
		assertEquals(TILE, barPixel(150));
		assertEquals("250|", paintedText());
	}


	@Test
	public void theBarBlinksIn250MsWindowsFor2000MsOnceTheTargetIsReached()
	{
		Round.setState(5);
		ScoreHud.addScore(1000);
		// Reaching 1000 in state 5 moves the round to state 7.
		assertEquals(7, Round.getState());
		assertEquals(SEGMENT, barPixel(30));
		// The bar is expected dark at 300 ms and lit again once the total of 2100 ms passes the
		// 2000 ms blink.
		ScoreHud.update(frame(300, 0));
		assertEquals(TILE, barPixel(30));
		ScoreHud.update(frame(1800, 0));
		assertEquals(SEGMENT, barPixel(30));
	}


	@Test
	public void eachAwardFiresOnceAt500AndTheTargetCountsOnlyInRound5()
	{
		Awards.scoreAwardUnlocked = false;
		Awards.levelAwardUnlocked = false;
		Objectives.active = 1;
		// State 8 shows that the target leaves the state unchanged outside state 5.
		Round.setState(8);
		ScoreHud.addScore(400);
		assertNull(GameSession.awardTitle);
		// The total of 1100 crosses 500, so the score award fires.
		ScoreHud.addScore(700);
		assertEquals(TextResources.scoreAwardTitle, GameSession.awardTitle);
		assertSame(HudAssets.scoreAwardIcon, GameSession.awardIcon);
		assertEquals(8, Round.getState());

		GameSession.awardTitle = null;
		// The level index is restored right after the call so later tests see 0.
		GameScreen.levelIndex = 8;
		ScoreHud.addScore(100);
		GameScreen.levelIndex = 0;
		assertEquals(TextResources.levelAwardText, GameSession.awardText);
		assertNull(GameSession.awardIcon);
		GameSession.awardTitle = null;
		// A second crossing must not fire either award again.
		ScoreHud.addScore(100);
		assertNull(GameSession.awardTitle);
	}


	@Test
	public void fireInARoundScoresAndFloatsThePointsAndAPauseWaitsForTheNextKey()
	{
		Input.keys = Input.KEY_FIRE;
		StateManager.update(10);
		StateManager.update(10);
		assertEquals(100, ScoreHud.getScore());
		Emulator.Recorder recorder = new Emulator.Recorder();
		StateManager.paint(recorder);
		assertEquals("100||+100|", recorder.text);

		// Pausing moves the round to state 12, and the next update with a key pressed returns it
		// to 5 without scoring.
		StateManager.pause();
		assertEquals(12, Round.getState());
		StateManager.update(10);
		assertEquals(5, Round.getState());
		assertEquals(100, ScoreHud.getScore());
	}


	@Test
	public void effectsRiseUntilTheyStopOrTheir1500MsAreOver()
	{
		// Coordinates are shifted left by 10 bits; multiplier 1 and 100 points give "+100".
		ScoreHud.spawnTextEffect(88 << 10, 100 << 10, 80 << 10, 0, null, 1, 100, 0);
		ScoreHud.spawnSpriteEffect(88 << 10, 100 << 10, 80 << 10, HudAssets.scoreAwardIcon, 0);
		Effect text = EffectPool.effects[0];
		assertEquals("+100", new String(text.valueText, 0, text.valueLength));
		ScoreHud.updateMovingEffects(frame(500, 500));
		assertTrue(text.motion.y < 100 << 10);
		// After 1600 ms of real time in total, the 1500 ms lifetime is over.
		ScoreHud.updateMovingEffects(frame(1100, 0));
		assertFalse(text.motion.active);

		Effect sprite = EffectPool.effects[1];
		// The loop is bounded, so the test ends even if the sprite never stops.
		for (int n = 0; n < 1000 && sprite.motion.active == true; n++)
		{
			ScoreHud.update(frame(0, 0));
		}
		assertFalse(sprite.motion.active);
	}


	@Test
	public void aTextEffectTakesItsMultiplierStaysOnScreenAndWaitsItsDelayWhileThePoolLasts()
	{
		ScoreHud.spawnTextEffect(0, 100 << 10, 80 << 10, 0, "ab".toCharArray(), 3, 100, 500);
		Effect effect = EffectPool.effects[0];
		assertEquals("ab x3", new String(effect.text, 0, effect.textLength));
		// Spawned at x=0, the effect is pushed right so that half of the text's width fits on
		// screen.
		assertTrue(effect.motion.x > BitmapFont.charsWidth(effect.text, 0, 5) / 2 << 10);
		ScoreHud.update(frame(400, 400));
		ScoreHud.updateMovingEffects(frame(400, 400));
		// The 500 ms delay keeps y unchanged after 400 ms.
		assertEquals(100 << 10, effect.motion.y);

		for (int n = 0; n < EffectPool.effects.length; n++)
		{
			ScoreHud.spawnTextEffect(0, 0, 0, 0, null, 1, 0, 0);
		}
		assertEquals(-1, EffectPool.findFree());
		// Filling the pool leaves the delayed effect's text intact.
		assertEquals(5, effect.textLength);
	}


	@Test
	public void theElapsedTimeStopsInRounds8And12AndTheCooldownAt0()
	{
		GameSession.mode = 3;
		Round.setState(5);
		// Mode 3 paints a clock: 65000 ms in state 5 gives 1:05, and the frames in states 12 and 8
		// add nothing.
		ScoreHud.update(frame(0, 65000));
		Round.setState(12);
		ScoreHud.update(frame(0, 5000));
		Round.setState(8);
		ScoreHud.update(frame(0, 5000));
		assertEquals("1:05|", paintedText());

		ScoreHud.setCooldown(100);
		// 100 minus 300 clamps at 0 rather than going negative.
		ScoreHud.update(frame(0, 300));
		assertEquals(0, ScoreHud.getCooldown());
		ScoreHud.setUseAltCounter(true);
		assertEquals("0:00|", paintedText());
	}


	@Test
	public void restoreScoreReturnsToTheCheckpoint()
	{
		ScoreHud.addScore(300);
		ScoreHud.checkpointScore();
		ScoreHud.addScore(200);
		ScoreHud.restoreScore();
		assertEquals(300, ScoreHud.getScore());
	}


	@Test
	public void digitsWriteNumbersAndMinutesWithTwoDigitSeconds()
	{
		char[] out = new char[12];
		assertEquals("12345", new String(out, 0, Digits.formatNumber(out, 12345)));
		// 605999 ms is 605 s, which gives 10:05 with zero-padded seconds; the 999 ms remainder is
		// dropped.
		assertEquals("10:05", new String(out, 0, Digits.formatTime(out, 605999)));
	}
}
