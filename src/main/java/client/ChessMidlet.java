/*
 * Starts the game only once: the first startApp builds the canvas, hands the display and canvas to
 * GameEngine, shows the canvas and starts its frame thread. quit stops the music, clears
 * GameEngine.busy and tells the platform the MIDlet is destroyed.
 */
package client;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameEngine;

public class ChessMidlet extends MIDlet
{
	public static ChessMidlet instance;
	public boolean started;
	public static Display display;
	public GameCanvas canvas;

	public ChessMidlet()
	{
		instance = this;
	}

	protected void startApp()
	{
		// started also keeps the canvas frame loop running, so a startApp after a pause does not
		// rebuild anything.
		if (!started)
		{
			started = true;
			display = Display.getDisplay(this);
			canvas = new GameCanvas(display);
			GameEngine.init(display, canvas);
			display.setCurrent(canvas); 
			canvas.start();
		}
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}

	public void quit()
	{
		try
		{
            canvas.music.stop();
			GameEngine.busy = false;
			instance.destroyApp(true);
			instance.notifyDestroyed();
			instance = null;
		}catch(Exception e){e.printStackTrace();}
	}
}
