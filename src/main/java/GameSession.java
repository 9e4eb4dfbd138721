public final class GameSession
{
	public static int mode = 0;
	// The award that addScore set last, shown until the next FIRE.
	public static String awardTitle, awardText;
	/**
	 * Spawned as a sprite effect only while awardTitle is also set.
	 */
	public static Sprite awardIcon;
	public static boolean redrawAll = false;
}
