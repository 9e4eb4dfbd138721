public final class Digits
{
	/**
	 * Writes the decimal digits and returns their count.
	 */
	public static int formatNumber(char[] out, int value)
	{
		// out must hold every digit, and a minus sign when value is negative.
		String digits = String.valueOf(value);
		digits.getChars(0, digits.length(), out, 0);
		return digits.length();
	}


	/**
	 * Writes m:ss, so 65000 gives 1:05, and returns its length.
	 */
	public static int formatTime(char[] out, int ms)
	{
		int length = formatNumber(out, ms / 60000);
		// Seconds within the minute, always two digits: 5000 ms writes 0:05.
		int seconds = ms / 1000 % 60;
		out[length] = ':';
		out[length + 1] = (char) ('0' + seconds / 10);
		out[length + 2] = (char) ('0' + seconds % 10);
		return length + 3;
	}
}
