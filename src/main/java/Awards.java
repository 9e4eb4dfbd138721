/**
 * Each award fires once; Preferences keeps the flags across launches.
 */
public final class Awards
{
	/**
	 * Preferences writes both flags to the settings record in this order: score, then level.
	 */
	public static boolean scoreAwardUnlocked = false;
	public static boolean levelAwardUnlocked = false;
}
