package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Keeps the display, the key bits and the frame bounds for the canvas loop. Each key has an index
 * and two bits: bit 2*index is set when the key was pressed since the last frame, bit 2*index+1
 * while it is held.
 */
public class GameEngine
{
	public static Display display;
	public static Canvas canvas;
	public static boolean busy;
	public static Font defaultFont = Font.getDefaultFont();
	public static long keys;
	public static long prevKeys;
	static int boundsX;
	static int boundsY;
	static int boundsWidth;
	static int boundsHeight;

	public static void init(Display display, Canvas canvas)
	{
		GameEngine.display = display;
		GameEngine.canvas = canvas;
	}

	public static void setBounds(int x, int y, int w, int h)
	{
		boundsX = x;
		boundsY = y;
		boundsWidth = w;
		boundsHeight = h;
	}

	public static void beginFrame(Graphics g)
	{
		g.setClip(boundsX, boundsY, boundsWidth, boundsHeight);
	}

	/**
	 * 0 up, 1 down, 2 left, 3 right, 4 fire by the canvas's game action; 9 and 10 the soft keys;
	 * 11 + n the number key n. Any other key has no index.
	 */
	static int keyIndex(int code)
	{
		if (code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9)
		{
			return 11 + code - Canvas.KEY_NUM0;
		}
		if (code == -6)
		{
			return 9;
		}
		if (code == -7)
		{
			return 10;
		}
		switch (canvas.getGameAction(code))
		{
		case Canvas.UP:
			return 0;
		case Canvas.DOWN:
			return 1;
		case Canvas.LEFT:
			return 2;
		case Canvas.RIGHT:
			return 3;
		case Canvas.FIRE:
			return 4;
		}
		return -1;
	}

	public static void keyDown(int code)
	{
		int index = keyIndex(code);
		if (index >= 0)
		{
			keys |= 3L << (index * 2);
		}
	}

	public static void keyUp(int code)
	{
		int index = keyIndex(code);
		if (index >= 0)
		{
			keys &= ~(2L << (index * 2));
		}
	}

	/**
	 * Reads prevKeys, the bits as they stood when this frame began: pressed tells whether the key
	 * was pressed since the last frame, else whether it is held.
	 */
	public static boolean checkKey(int index, boolean pressed)
	{
		return (prevKeys & ((pressed ? 1L : 2L) << (index * 2))) != 0;
	}

	public static boolean isReady()
	{
		return (prevKeys & 0x5555555555555555L) != 0;
	}
}
