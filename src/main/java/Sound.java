public final class Sound
{
	// Kept in the settings record.
	public static boolean enabled = false;


	public static void stopAll()
	{
		// No code here plays a sound, so there is nothing to stop.
	}
}
