/*
 * Paints the background: clear fills the canvas-wide buffer area black, and draw blits the
 * backdrop sprite.
 */
import javax.microedition.lcdui.Graphics;

public final class Backdrop
{
	public static void clear(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, Control.canvasWidth, Control.bufferHeight);
	}


	public static void draw(Graphics g)
	{
		HudAssets.backdrop.draw(g, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
}
