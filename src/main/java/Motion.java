/**
 * A position in fixed point (10 fraction bits) and a velocity in fixed-point pixels per second.
 */
public final class Motion
{
	public int x, y, velocityX, velocityY;
	/**
	 * Inactive means free: EffectPool hands out effects whose motion is inactive.
	 */
	public boolean active = false;
}
