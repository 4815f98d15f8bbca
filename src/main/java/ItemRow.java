/*
 * Draws one row of a person list from the people cache, built from parts chosen by a bitmask. Bit
 * 1 is the photo and bit 2 the pin icon, both placed side by side on the left. Higher bits are
 * lines stacked to their right: 4 is online state and name, 8 a status bubble, 16 the birthday,
 * and 32 the location followed by the birthday. loadItem picks a normal and a selected mask and a
 * command from currentMenu, and setHighlight switches between the two masks. getHeight and paint
 * walk the same bits, so the measured height matches what is drawn.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ItemRow extends MenuItem
{
	/**
	 * Null when the key is not in the cache; paintPart then draws nothing and partHeight returns
	 * 0.
	 */
	protected CacheSlot person;
	protected int visibleMask;
	protected int selectedLayout;
	protected int normalLayout;

	public ItemRow() {}

	public ItemRow(String key, boolean select)
	{
		loadItem(key);
		marked = select;
	}

	public ItemRow(String key)
	{
		loadItem(key);
	}

	private void loadItem(String key)
	{
		person = (CacheSlot) people.get(key);
		// A menu not listed leaves both masks at 0, so the row has height 1 and draws nothing.
		// Example for menu 9: 6 shows the pin and name line, 29 shows photo, name, bubble and
		// birthday.
		switch (currentMenu)
		{
		case 7:
			selectedLayout = normalLayout = 13;
			commandId = 8;
			break;
		case 9:
			selectedLayout = 29;
			normalLayout = 6;
			commandId = 10;
			break;
		case 14:
			selectedLayout = normalLayout = 29;
			commandId = 10;
			break;
		case 11:
			selectedLayout = 29;
			normalLayout = 22;
			commandId = 104;
			break;
		}
		visibleMask = normalLayout;
	}

	public final void setHighlight(boolean highlighted)
	{
		this.highlighted = highlighted;
		visibleMask = this.highlighted ? selectedLayout : normalLayout;
	}

	/**
	 * Stacked lines add up, while photo and pin sit beside them and only raise the height to their
	 * own. For mask 6: h = 1 + partHeight(4), then max with 1 + partHeight(2). The loop ends once
	 * no bits remain at or above b.
	 */
	public final int getHeight()
	{
		int h = 1;
		int b = 2;
		for (; visibleMask >> b != 0; b++)
		{
			if ((visibleMask & (1 << b)) != 0)
			{
				h += partHeight(1 << b);
			}
		}
		if ((visibleMask & 1) != 0)
		{
			h = Math.max(h, 1 + partHeight(1));
		}
		if ((visibleMask & 2) != 0)
		{
			h = Math.max(h, 1 + partHeight(2));
		}
		return h;
	}

	public final void paint(Graphics g, int y, int width)
	{
		if (highlighted && currentMenu != 7)
		{
			g.setColor(accentColor);
			g.fillRect(0, y, width, getHeight());
		}
		int x = 10;
		// Matches the 1 that getHeight starts with.
		y++;
		int thumbBottom = 0;
		if ((visibleMask & 1) != 0)
		{
			paintPart(g, 1, 1, y, width);
			x = getImageWidth(person.photoImageId()) + x + 1;
			thumbBottom = y + partHeight(1);
		}
		if ((visibleMask & 2) != 0)
		{
			paintPart(g, 2, x, y, width);
			x += getImageWidth(11) + 10;
			thumbBottom = y + partHeight(2);
		}
		int b = 2;
		for (; visibleMask >> b != 0; b++)
		{
			if ((visibleMask & (1 << b)) != 0)
			{
				paintPart(g, 1 << b, x, y, width);
				y += partHeight(1 << b);
				// Once the lines pass the bottom of the left-column images, x returns to 10 so
				// later lines use the full width.
				if (y >= thumbBottom)
				{
					x = 10;
				}
			}
		}
	}

	protected void paintPart(Graphics g, int part, int x, int y, int width)
	{
		if (person == null)
		{
			return;
		}
		switch (part)
		{
		case 1:
			int photoId = person.photoImageId();
			drawImageAnchored(g, photoId, x, y, Graphics.LEFT | Graphics.TOP);
			if (marked)
			{
				drawImageAnchored(g, 62, x + getImageWidth(photoId), y + getImageHeight(photoId), Graphics.RIGHT | Graphics.BOTTOM);
			}
			drawBadge(g, x + getImageWidth(photoId), y + getImageHeight(photoId), Graphics.RIGHT | Graphics.BOTTOM);
			break;
		case 2:
			drawImageAnchored(g, person.pinned ? 11 : 12, x, y, Graphics.LEFT | Graphics.TOP);
			drawBadge(g, x + getImageWidth(11) + 10, y + getImageHeight(11), Graphics.RIGHT | Graphics.BOTTOM);
			break;
		case 4:
			int iconHeight = Math.max(getImageHeight(13), getGlyphHeight(2));
			// Alternates between 0 and 1 every 10 ticks, choosing between the two frames of each
			// animated icon.
			int pulse = screenTicks / 10 % 2;
			if (userId.compareTo(person.uid) == 0 || person.online == 2)
			{
				drawImageAnchored(g, 13 + pulse, x, y + iconHeight / 2, Graphics.LEFT | Graphics.VCENTER);
			}
			else if (person.online == 1)
			{
				drawImageAnchored(g, 15 + pulse, x, y + iconHeight / 2, Graphics.LEFT | Graphics.VCENTER);
			}
			else if (person.online == 3)
			{
				drawImageAnchored(g, 17 + pulse, x, y + iconHeight / 2, Graphics.LEFT | Graphics.VCENTER);
			}
			else
			{
				drawImageAnchored(g, 19, x, y + iconHeight / 2, Graphics.LEFT | Graphics.VCENTER);
			}
			g.setColor(0);
			x = x + getImageWidth(13) + 10;
			drawEllipsizedText(g, person.firstName + " " + person.lastName, x, y + (iconHeight - getGlyphHeight(2)) / 2, Graphics.LEFT | Graphics.TOP, 2, width - x);
			break;
		case 8:
			if (highlighted)
			{
				if (person.uid.compareTo(userId) == 0)
				{
					g.setColor(scrollFillColor);
				}
				else
				{
					g.setColor(0xFFFFFF);
				}
			}
			else
			{
				g.setColor(0xF6C163);
			}
			int bubbleH = getGlyphHeight(1) + 2;
			x = x + 4;
			int bubbleW = width - x - 10;
			g.fillRect(x, y, bubbleW, bubbleH);
			// Four rows of widths 4, 3, 2, 1 ending at the bubble's left edge form a pointer aimed
			// left.
			for (int i = 0; i < 4; i++)
			{
				g.fillRect(x - 4 + i, y + 4 + i, 4 - i, 1);
			}
			g.setColor(0);
			if (person.status != null)
			{
				drawEllipsizedText(g, person.status, x + 1 + 3, y + 1, Graphics.LEFT | Graphics.TOP, 1, bubbleW - 2 - 3);
			}
			break;
		case 32:
			g.setColor(0);
			int locationHeight = Math.max(getImageHeight(20), getGlyphHeight(2));
			drawText(g, "" + person.location, x, y + (locationHeight - getGlyphHeight(2)) / 2, Graphics.LEFT | Graphics.TOP, 2);
			int locationWidth = measureText("" + person.location, 2) + 10;
			x += locationWidth;
			width -= locationWidth;
			// Centres the birthday line within the taller location line.
			y += (partHeight(32) - partHeight(16)) / 2;
			// falls through to draw the birthday line beside the location
		case 16:
			x = x + 4;
			int textH = Math.max(getImageHeight(20), getGlyphHeight(1));
			drawImageAnchored(g, 20, x, y + textH / 2, Graphics.LEFT | Graphics.VCENTER);
			g.setColor(0);
			x = x + getImageWidth(20) + 10;
			// birthMonth 1 to 12 selects strings 32 to 43.
			drawEllipsizedText(g, person.birthDay + " " + getString(32 + person.birthMonth - 1), x, y + (textH - getGlyphHeight(1)) / 2, Graphics.LEFT | Graphics.TOP, 1, width - x);
			break;
		}
	}

	protected int partHeight(int part)
	{
		if (person == null)
		{
			return 0;
		}
		switch (part)
		{
		case 1:
			return getImageHeight(person.photoImageId()) + 1;
		case 2:
			return getImageHeight(11) + 1;
		case 4:
			return Math.max(getImageHeight(13), getGlyphHeight(2)) + 1;
		case 8:
			return getGlyphHeight(1) + 3;
		case 16:
			return Math.max(getImageHeight(20), getGlyphHeight(1)) + 1;
		case 32:
			return Math.max(getImageHeight(20), getGlyphHeight(2)) + 1;
		}
		return getGlyphHeight(2) + 1;
	}

	/**
	 * Only FIRE is consumed: it stores the person's uid in refUserId before running the row's
	 * command. Other keys return false after setting soft-key labels for a highlighted row.
	 */
	public boolean handleAction()
	{
		if (keyAction == Canvas.FIRE)
		{
			refUserId = person.uid;
			handleCommand(commandId);
			return true;
		}
		if (highlighted)
		{
			switch (currentMenu)
			{
			case 7:
				setLabels(25, 1, -1);
				break;
			case 9:
			case 14:
				setLabels(31, 27, -1);
				break;
			case 11:
				setLabels(44, 27, -1);
			}
		}
		return false;
	}
}
