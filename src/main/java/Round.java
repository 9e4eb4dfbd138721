/**
 * The round's state: 5 playing, 7 target reached, 12 paused.
 */
public final class Round
{
	/**
	 * Starts at 0, none of the named states, until GameScreen.start sets 5.
	 */
	private static int state = 0;


	public static int getState()
	{
		return state;
	}


	public static void setState(int newState)
	{
		state = newState;
	}
}
