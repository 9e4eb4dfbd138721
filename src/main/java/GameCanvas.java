import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas: it runs Control's loop and hands paint, size, key and visibility events on.
 */
public class GameCanvas extends Canvas implements Runnable
{
	public GameCanvas()
	{
		// Full screen, so the canvas is the phone's whole portrait screen.
		setFullScreenMode(true);
	}


	public void run()
	{
		Control.runLoop();
	}


	protected void paint(Graphics g)
	{
		Control.paint(g);
	}


	protected void sizeChanged(int w, int h)
	{
		Control.setCanvasSize(w, h);
	}


	protected void keyPressed(int keyCode)
	{
		// A press only adds bits to pendingKeys; the loop takes them on its next latch.
		Input.keyPressed(keyCode);
	}


	protected void hideNotify()
	{
		// With ignoreNotify set, hiding or showing the canvas neither pauses nor resumes the game.
		if (Control.ignoreNotify == false)
		{
			Control.pauseGame(true);
		}
	}


	protected void showNotify()
	{
		if (Control.ignoreNotify == false)
		{
			Control.startGame();
		}
	}
}
