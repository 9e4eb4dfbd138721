import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Loads the text table of the current language, /lang/CODE.txt: one key=text line per text,
 * keyed by the numeric id for Localization.getString and by the field's name for the others.
 */
public final class TextResources
{
	public static String scoreAwardTitle, scoreAwardText, levelAwardTitle, levelAwardText;
	public static String exitLabel;


	public static void load()
	{
		// Cleared first, so no text of an earlier language stays behind.
		Localization.texts.clear();
		try
		{
			// setLocale has to run first; with languageIndex -1 this index throws.
			Reader reader = new InputStreamReader(TextResources.class.getResourceAsStream("/lang/" + Localization.LANGUAGES[Localization.languageIndex] + ".txt"), "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			do
			{
				c = reader.read();
				// End of file also ends a line, so a last line without a newline is still read.
				if (c == '\n' || c == -1)
				{
					String text = line.toString();
					int split = text.indexOf('=');
					// Lines with no '=' or an empty key are skipped; the text keeps any further
					// '='.
					if (split > 0)
					{
						Localization.texts.put(text.substring(0, split), text.substring(split + 1));
					}
					line.setLength(0);
				}
				else if (c != '\r')
				{
					// Carriage returns are dropped, so a file with CRLF line ends gives the same
					// texts.
					line.append((char) c);
				}
			}
			while (c != -1);
			reader.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException("TextResources:  Could not load texts");
		}

		scoreAwardTitle = (String) Localization.texts.get("scoreAwardTitle");
		scoreAwardText = (String) Localization.texts.get("scoreAwardText");
		levelAwardTitle = (String) Localization.texts.get("levelAwardTitle");
		levelAwardText = (String) Localization.texts.get("levelAwardText");
		exitLabel = (String) Localization.texts.get("exitLabel");
	}
}
