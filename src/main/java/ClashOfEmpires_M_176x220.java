/*
 * MIDlet that builds a full-screen GameScreen on the first startApp and shows it through the
 * static Display; quit ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ClashOfEmpires_M_176x220 extends MIDlet
{
	public static Display display;
	static GameScreen canvas;

	boolean started;
	
	public ClashOfEmpires_M_176x220()
	{
		display = Display.getDisplay(this);
	}

	public final void startApp()
	{
		// Later startApp calls skip setup, but if setup throws, started stays false and the next
		// call retries.
		if (!started)
		{
			try
			{
				canvas = new GameScreen(this);
				canvas.setFullScreenMode(true);
				display.setCurrent(canvas);
				started = true;
			}
			catch (Exception ex)
			{
				
			}
		}
	}

	public final void pauseApp()
	{

	}

	public final void destroyApp(boolean unconditional)
	{

	}
	
	public final void quit()
	{
		this.notifyDestroyed();
	}
}
