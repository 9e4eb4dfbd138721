import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The part of the settings record after the sound flag: the two award flags.
 */
public final class Preferences
{
	public static void read(DataInputStream dis) throws IOException
	{
		// The read order has to match the write order below.
		Awards.scoreAwardUnlocked = dis.readBoolean();
		Awards.levelAwardUnlocked = dis.readBoolean();
	}


	public static void write(DataOutputStream dos) throws IOException
	{
		dos.writeBoolean(Awards.scoreAwardUnlocked);
		dos.writeBoolean(Awards.levelAwardUnlocked);
	}


	/**
	 * Space-separated booleans, one for each flag in the record's order; null clears them.
	 */
	public static void loadDefaults(String defaults)
	{
		String[] values = defaults == null ? new String[0] : StringUtil.split(defaults, ' ');
		// A missing value leaves its flag false: "true" alone unlocks only the score award.
		Awards.scoreAwardUnlocked = values.length > 0 && StringUtil.parseBoolean(values[0]);
		Awards.levelAwardUnlocked = values.length > 1 && StringUtil.parseBoolean(values[1]);
	}
}
