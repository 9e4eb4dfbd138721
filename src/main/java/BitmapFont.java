import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text drawing. The glyph art is missing, so it draws with the lcdui Font and the
 * colour of its style: the default font in white until setStyle.
 */
public final class BitmapFont
{
	private static Font font = Font.getDefaultFont();
	private static int colour = 0xFFFFFF;


	public static void setStyle(Font newFont, int newColour)
	{
		font = newFont;
		colour = newColour;
	}


	public static int getHeight()
	{
		return font.getHeight();
	}


	public static int stringWidth(String text)
	{
		return font.stringWidth(text);
	}


	public static int charsWidth(char[] chars, int offset, int length)
	{
		return font.charsWidth(chars, offset, length);
	}


	public static void drawString(Graphics g, String text, int x, int y)
	{
		g.setFont(font);
		g.setColor(colour);
		g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
	}


	/**
	 * Draws inside the given clip, top aligned, honouring LEFT, HCENTER and RIGHT of the anchor.
	 */
	public static void drawChars(Graphics g, char[] chars, int offset, int length, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, int anchor)
	{
		// HCENTER moves x left by half the width: 70 pixels of text at x 100 start at 65.
		if ((anchor & Graphics.HCENTER) != 0)
		{
			x -= charsWidth(chars, offset, length) / 2;
		}
		else if ((anchor & Graphics.RIGHT) != 0)
		{
			x -= charsWidth(chars, offset, length);
		}
		// The caller's clip is saved and restored, so this narrower clip never leaks into later
		// drawing.
		int oldX = g.getClipX(), oldY = g.getClipY(), oldWidth = g.getClipWidth(), oldHeight = g.getClipHeight();
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		g.setFont(font);
		g.setColor(colour);
		// Always drawn top-left, since x already includes the anchor's offset.
		g.drawChars(chars, offset, length, x, y, Graphics.LEFT | Graphics.TOP);
		g.setClip(oldX, oldY, oldWidth, oldHeight);
	}
}
