/**
 * Prints a line to System.err for errors, else to System.out.
 */
public final class Debug
{
	public static void log(String line, boolean error)
	{
		(error == true ? System.err : System.out).println(line);
	}
}
