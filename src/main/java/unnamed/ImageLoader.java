package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageLoader
{
	public static final int anchor = Graphics.HCENTER | Graphics.VCENTER;

	/**
	 * Gives null when the resource can't be read.
	 */
	public static Image load(String path)
	{
		try
		{
			return Image.createImage(path);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor)
	{
		if (img != null)
		{
			g.drawImage(img, x, y, anchor);
		}
	}

	/**
	 * The image is cut into w x h frames, numbered left to right, row by row.
	 */
	public static void drawRegion(Graphics g, Image img, int frame, int w, int h, int transform, int x, int y)
	{
		int columns = img.getWidth() / w;
		g.drawRegion(img, frame % columns * w, frame / columns * h, w, h, transform, x, y, 0);
	}

	public static void tick()
	{
	}

	public static void endFrame()
	{
	}
}
