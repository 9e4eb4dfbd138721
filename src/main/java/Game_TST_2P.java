import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host starts. Its thread reads the properties and the settings, loads the
 * art and shows the canvas; Control does the rest.
 */
public class Game_TST_2P extends MIDlet implements Runnable
{
	private boolean started = false;


	public String getProperty(String key, String defaultValue)
	{
		String value = getAppProperty(key);
		return value == null ? defaultValue : value;
	}


	protected void startApp()
	{
		// The host calls startApp again after pauseApp; only the first call starts the loading
		// thread, later ones resume the game.
		if (started == false)
		{
			started = true;
			Control.midlet = this;
			Control.startThread(0);
		}
		else
		{
			Control.startGame();
		}
	}


	public void run()
	{
		Control.readAppProperties();
		Control.loadSettings();
		HudAssets.load();
		// The canvas is created and shown only after the art has loaded.
		Control.createCanvas();
		Control.display.setCurrent(Control.canvas);
	}


	protected void pauseApp()
	{
		Control.pauseGame(true);
	}


	protected void destroyApp(boolean unconditional)
	{
		Control.saveSettings();
	}
}
