public final class MotionUtil
{
	public static void setPosition(Motion m, int x, int y)
	{
		m.x = x;
		m.y = y;
		m.active = true;
	}


	/**
	 * angle in fixed-point degrees, 270 << 10 being up the screen; speed in fixed-point pixels
	 * per second.
	 */
	public static void setHeading(Motion m, int angle, int speed)
	{
		// The angle drops its 10 fraction bits first: 270 << 10 is 270 degrees, so velocityY is
		// -speed.
		double radians = Math.toRadians(angle / 1024.0);
		m.velocityX = (int) (speed * Math.cos(radians));
		m.velocityY = (int) (speed * Math.sin(radians));
	}


	public static void move(Motion m, int ms)
	{
		// Velocity is per second: 1024 per second over 20 ms moves 20, about a 50th of a pixel.
		m.x += m.velocityX * ms / 1000;
		m.y += m.velocityY * ms / 1000;
	}


	/**
	 * One frame's friction: the speed loses a 64th, and at least 1 until it is 0.
	 */
	public static void step(Motion m)
	{
		// Integer division truncates toward zero, so negative speeds also reach 0: -10 becomes -9.
		m.velocityX = m.velocityX * 63 / 64;
		m.velocityY = m.velocityY * 63 / 64;
	}


	public static boolean isDone(Motion m)
	{
		return m.velocityX == 0 && m.velocityY == 0;
	}
}
