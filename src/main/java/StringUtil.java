import java.util.Vector;

public final class StringUtil
{
	/**
	 * True for "true" in any case and for "1"; false for anything else, null included.
	 */
	public static boolean parseBoolean(String value)
	{
		return value != null && (value.equalsIgnoreCase("true") == true || value.equals("1") == true);
	}


	/**
	 * The pieces between the separators: "1 2 3 4" gives four.
	 */
	public static String[] split(String text, char separator)
	{
		Vector pieces = new Vector();
		int start = 0;
		// Adjacent separators give an empty piece: "1  2" gives three, the middle one empty.
		for (int end; (end = text.indexOf(separator, start)) != -1; start = end + 1)
		{
			pieces.addElement(text.substring(start, end));
		}
		// The tail after the last separator is always added, so text without a separator gives one
		// piece.
		pieces.addElement(text.substring(start));
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}
}
