/*
 * Small pop-up list of string resources drawn bottom-left, just above contentHeight. moveSelection
 * wraps UP and DOWN and returns false for other keys. The owner then reads selectedIndex and acts
 * on confirm or cancel.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class OptionMenu extends UiHelper
{
	private String[] items;
	public int selectedIndex;

	OptionMenu()
	{
		selectedIndex = 0;
		setLabels(7, 8, -1);
	}

	public final void addEntry(int resId)
	{
		String label = getString(resId);
		items = appendString(items, label);
	}

	public final void paint(Graphics g)
	{
		int rowHeight = getGlyphHeight(1);
		int maxWidth = 0;
		for (int i = 0; i < items.length; i++)
		{
			maxWidth = Math.max(maxWidth, measureText(items[i], 1));
		}
		maxWidth += 10;
		// Adds 5 px padding above and below the rows.
		int menuHeight = 10 + items.length * rowHeight;
		int y = contentHeight - menuHeight - 2;
		g.setColor(0xFFFFFF);
		g.fillRect(6, y, maxWidth, menuHeight);
		g.setColor(scrollFillColor);
		// The border lies one pixel outside the box, and the extra corner pixels round its
		// corners.
		g.fillRect(7, y - 1, maxWidth - 2, 1);
		g.fillRect(5, y + 1, 1, menuHeight - 2);
		g.fillRect(7, y + menuHeight, maxWidth - 2, 1);
		g.fillRect(5 + maxWidth + 1, y + 1, 1, menuHeight - 2);
		g.fillRect(6, y, 1, 1);
		g.fillRect(5 + maxWidth + 1 - 1, y, 1, 1);
		g.fillRect(6, y + menuHeight - 1, 1, 1);
		g.fillRect(5 + maxWidth + 1 - 1, y + menuHeight - 1, 1, 1);
		y += 5;
		for (int i = 0; i < items.length; i++)
		{
			if (selectedIndex == i)
			{
				g.setColor(accentColor);
				g.fillRect(7, y, maxWidth - 2, rowHeight);
			}
			g.setColor(0);
			drawText(g, items[i], 11, y + (rowHeight - getGlyphHeight(1)) / 2, Graphics.LEFT | Graphics.TOP, 1);
			y += rowHeight;
		}
	}

	public final boolean moveSelection()
	{
		switch (keyAction)
		{
		case Canvas.UP:
			// Adding items.length keeps the value non-negative, so UP from 0 wraps to the last
			// entry; with 3 items (0+3-1)%3 = 2.
			selectedIndex = (selectedIndex + items.length - 1) % items.length;
			return true;
		case Canvas.DOWN:
			selectedIndex = (selectedIndex + 1) % items.length;
			return true;
		}
		return false;
	}
}
