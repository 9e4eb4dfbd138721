/**
 * One frame's time in ms: realTime for lifetimes, gameTime for movement.
 */
public final class FrameDelta
{
	/**
	 * StateManager sets both to the same elapsed time.
	 */
	public int realTime, gameTime;
}
