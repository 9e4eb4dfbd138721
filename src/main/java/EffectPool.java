public final class EffectPool
{
	/**
	 * Eight effects, all created in the static block below, so no slot is ever null.
	 */
	public static Effect[] effects = new Effect[8];

	static
	{
		for (int n = 0; n < effects.length; n++)
		{
			effects[n] = new Effect();
		}
	}


	/**
	 * The first effect whose motion is not active, -1 when there is none.
	 */
	public static int findFree()
	{
		for (int n = 0; n < effects.length; n++)
		{
			if (effects[n].motion.active == false)
			{
				return n;
			}
		}
		return -1;
	}
}
