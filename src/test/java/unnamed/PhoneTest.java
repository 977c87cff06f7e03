package unnamed;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.microemu.app.Headless;

import client.ChessMidlet;

/**
 * Each test starts client.ChessMidlet in MicroEmulator's headless host, as the emulator starts
 * it, waits for the title screen and presses keys on the running canvas.
 */
public abstract class PhoneTest
{
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;
	static final int FIRE = -5;
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	GameCanvas canvas;
	Vector splashImages = new Vector();

	@Before
	public void start() throws Exception
	{
		start("memory");
	}

	void start(String recordStores) throws Exception
	{
		Headless.main(new String[] {"--rms", recordStores, "--appclassloader", "system", "client.ChessMidlet"});
		canvas = ChessMidlet.instance.canvas;
		while (canvas.state != 2 || canvas.stateTicks == 0)
		{
			if (canvas.splashImage != null && !splashImages.contains(canvas.splashImage))
			{
				splashImages.addElement(canvas.splashImage);
			}
			Thread.sleep(10);
		}
	}

	@After
	public void stop() throws Exception
	{
		if (ChessMidlet.instance != null)
		{
			ChessMidlet.instance.started = false;
			waitForExit();
		}
	}

	void waitForExit() throws Exception
	{
		while (ChessMidlet.instance != null)
		{
			Thread.sleep(10);
		}
	}

	void frames(int count) throws Exception
	{
		int end = canvas.frameCount + count;
		while (canvas.frameCount < end && ChessMidlet.instance != null)
		{
			Thread.sleep(5);
		}
	}

	void press(int key) throws Exception
	{
		canvas.keyPressed(key);
		canvas.keyReleased(key);
		frames(2);
	}

	/**
	 * Any key on the title opens the menu a few frames later; entry is then reached from the top.
	 */
	void open(int entry) throws Exception
	{
		press(FIRE);
		frames(3);
		for (int i = 0; i < entry; i++)
		{
			press(DOWN);
		}
		press(FIRE);
	}
}
