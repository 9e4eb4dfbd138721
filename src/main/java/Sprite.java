/*
 * Wraps an lcdui Image: its size comes from the image, and draw hands position and anchor to
 * Graphics.drawImage.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
	private final Image image;


	public Sprite(Image image)
	{
		this.image = image;
	}


	public int getWidth()
	{
		return image.getWidth();
	}


	public int getHeight()
	{
		return image.getHeight();
	}


	public void draw(Graphics g, int x, int y, int anchor)
	{
		g.drawImage(image, x, y, anchor);
	}
}
