import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * The HUD's art and fonts. The art is missing: /hud holds blank placeholders, each one flat
 * colour.
 */
public final class HudAssets
{
	public static Sprite backgroundTile, leftCap, rightCap, barSegment, scoreAwardIcon, backdrop;
	public static int barLeft, barRightMargin, tileWidth, segmentWidth;
	/**
	 * Seven slots; load fills index 6 and leaves the rest null.
	 */
	public static Font[] fonts = new Font[7];


	public static void load()
	{
		try
		{
			backgroundTile = loadSprite("tile");
			leftCap = loadSprite("leftcap");
			rightCap = loadSprite("rightcap");
			barSegment = loadSprite("segment");
			scoreAwardIcon = loadSprite("award");
			backdrop = loadSprite("backdrop");
		}
		catch (IOException e)
		{
			// Any image that fails to load stops loading with an unchecked exception, and the
			// widths below stay unset.
			throw new RuntimeException("HudAssets:  Could not load art");
		}
		// Read once from the images; they change only if load runs again.
		barLeft = leftCap.getWidth();
		barRightMargin = rightCap.getWidth();
		tileWidth = backgroundTile.getWidth();
		segmentWidth = barSegment.getWidth();
		// Only the HUD's font, index 6, is used here.
		fonts[6] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	}


	private static Sprite loadSprite(String name) throws IOException
	{
		// A name maps to a classpath resource: "tile" reads /hud/tile.png.
		return new Sprite(Image.createImage("/hud/" + name + ".png"));
	}
}
