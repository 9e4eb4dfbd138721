/**
 * The objectives that the round has, one bit each.
 */
public final class Objectives
{
	public static int active = 0;


	public static boolean isActive(int objective)
	{
		// objective is a bit index: active 1 makes only objective 0 active.
		return (active & (1 << objective)) != 0;
	}
}
