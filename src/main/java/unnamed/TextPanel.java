package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text broken into lines that fit the width, rolled up slowly until its last line has passed
 * the top.
 */
public class TextPanel
{
	public boolean finished;
	Vector lines = new Vector();
	int width;
	int height;
	Font font;
	int scroll;

	/**
	 * A line breaks at each '\n' and before the character that would overflow the width.
	 */
	public TextPanel(String text, int width, int height, Font font)
	{
		this.width = width;
		this.height = height;
		this.font = font;
		int start = 0;
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == '\n')
			{
				lines.addElement(text.substring(start, i));
				start = i + 1;
			}
			else if (i > start && font.substringWidth(text, start, i + 1 - start) > width)
			{
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		lines.addElement(text.substring(start));
	}

	/**
	 * Up and down move the text a line back or on; fire, 5 or a soft key closes it.
	 */
	public void handleInput()
	{
		if (GameCanvas.isUpPressed())
		{
			scroll = Math.max(0, scroll - font.getHeight());
		}
		else if (GameCanvas.isDownPressed())
		{
			scroll += font.getHeight();
		}
		else if (GameCanvas.isSelectPressed() || GameCanvas.isLeftSoftPressed() || GameCanvas.isRightSoftPressed())
		{
			finished = true;
		}
	}

	public void update()
	{
		scroll++;
		if (scroll >= lines.size() * font.getHeight())
		{
			finished = true;
		}
	}

	public void draw(Graphics g, int x, int y, int colour, int anchor)
	{
		g.setClip(x, y, width, height);
		g.setColor(colour);
		g.setFont(font);
		int lineHeight = font.getHeight();
		for (int i = scroll / lineHeight; i < lines.size() && i * lineHeight - scroll < height; i++)
		{
			g.drawString((String)lines.elementAt(i), x, y + i * lineHeight - scroll, anchor);
		}
	}
}
