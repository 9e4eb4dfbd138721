/**
 * Sleeps for ms; an interrupt only ends the sleep early.
 */
public final class ThreadUtil
{
	public static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}
}
