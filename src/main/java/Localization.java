import java.util.Hashtable;

/**
 * The language and the texts of its table, which TextResources loads.
 */
public final class Localization
{
	public static final String[] LANGUAGES = { "en", "fr", "it", "de", "es", "pt", "ptbr" };

	public static boolean testMode = false;
	public static boolean suspended = false;
	/**
	 * -1 until setLocale runs; TextResources indexes LANGUAGES with it.
	 */
	public static int languageIndex = -1;
	public static Hashtable texts = new Hashtable();


	/**
	 * Takes a code of LANGUAGES, or "multi" for the device's language; en when it is none of them.
	 */
	public static void setLocale(String locale)
	{
		if (locale.equals("multi") == true)
		{
			locale = System.getProperty("microedition.locale");
			// Without a device locale this is en; pt-br and pt_br become ptbr, others keep two
			// letters, so fr-fr gives fr.
			locale = locale == null ? "en" : locale.toLowerCase();
			if (locale.startsWith("pt-br") == true || locale.startsWith("pt_br") == true)
			{
				locale = "ptbr";
			}
			else if (locale.length() > 2)
			{
				locale = locale.substring(0, 2);
			}
		}

		// A code found nowhere in LANGUAGES keeps index 0, en.
		languageIndex = 0;
		for (int n = 0; n < LANGUAGES.length; n++)
		{
			if (LANGUAGES[n].equals(locale) == true)
			{
				languageIndex = n;
			}
		}
	}


	public static String getString(int id)
	{
		// Ids are stored as decimal strings; an id not in the table gives null.
		return (String) texts.get(String.valueOf(id));
	}
}
