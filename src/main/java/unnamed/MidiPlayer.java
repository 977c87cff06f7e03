package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * A media failure is caught and printed, so a phone without sound still runs the game.
 */
public class MidiPlayer
{
	Player player;

	public MidiPlayer(String resource, String contentType, boolean loop)
	{
		try
		{
			player = Manager.createPlayer(getClass().getResourceAsStream(resource), contentType);
			if (loop)
			{
				player.setLoopCount(-1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void play()
	{
		try
		{
			player.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void stop()
	{
		try
		{
			player.stop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void close()
	{
		try
		{
			player.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
