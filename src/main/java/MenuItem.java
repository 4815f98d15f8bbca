/*
 * Draws one option-menu entry either as a list row (paint) or as a tile (drawCard), optionally
 * with a marker icon and a count badge, and runs the entry's command on FIRE. All constructors
 * funnel into init. Only the five-argument overload ending in a boolean turns on bobbing, and
 * textColor is set only by the overload that takes it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// A single entry inside an option menu. Extends UiHelper because each item draws
// itself.
public class MenuItem extends UiHelper {
	/** Callback code passed to handleCommand() when the user picks this item. */
	protected int commandId;
	/** Text shown for the item. */
	protected String label;
	/** True when this row is highlighted. */
	protected boolean highlighted = false;
	/** Option menu attached to this item. */
	public OptionMenu submenu;
	/** When true, an extra marker icon is drawn next to the image. */
	protected boolean marked = false;
	/** Image id of the item's icon. */
	public int imageId;
	/** When true, the badge bobs up and down. */
	private boolean bobbing = false;
	/** Count shown in a badge when > 0. */
	public int badge = 0;
	/** Text colour of the item. */
	public int textColor = 0;

	public MenuItem() {
	}

	public MenuItem(String label, int imageId, int actionId, int badge, boolean ignored) {
		this.init(label, imageId, actionId, badge, true, false);
	}

	public MenuItem(String label, int imageId, int actionId, boolean marked, int textColor) {
		this.textColor = textColor;
		this.init(label, imageId, actionId, 0, false, marked);
	}

	public MenuItem(String label, int imageId, int actionId, int badge) {
		this.init(label, imageId, actionId, badge, false, false);
	}

	public MenuItem(String label, int imageId, int actionId) {
		this.init(label, imageId, actionId, 0, false, false);
	}

	// Shared initializer for the constructors.
	private void init(String label, int imageId, int actionId, int badge, boolean bobbing, boolean marked) {
		this.label = label;
		this.imageId = imageId;
		this.commandId = actionId;
		this.badge = badge;
		this.marked = marked;
		this.bobbing = bobbing;
	}

	/** Set whether this entry is the menu's highlighted row. */
	public void setHighlight(boolean selected) {
		this.highlighted = selected;
	}

	/** Pixel height of one row in an option menu. */
	public int getHeight() {
		return 26;
	}

	/** Draws the row for the given y offset within the option menu draw area. */
	public void paint(Graphics g, int y, int width) {
		int height = this.getHeight();
		if (this.highlighted) {
			g.setColor(accentColor);
			g.fillRect(0, y, width, height);
		}

		g.setColor(this.textColor);
		// The icon is centred in the 26-pixel row, so a 16-pixel image sits at y + 5.
		drawImageAnchored(g, this.imageId, 10, y + (height - getImageHeight(this.imageId)) / 2, Graphics.LEFT | Graphics.TOP);
		if (this.marked) {
			drawImageAnchored(g, 62, 10 + getImageWidth(this.imageId) + 5, y + height, Graphics.RIGHT | Graphics.BOTTOM);
		}

		// The label starts 20 pixels past the icon's width and is ellipsized to the remaining row
		// width.
		drawEllipsizedText(g, this.label, 20 + getImageWidth(this.imageId),
				y + (height - getGlyphHeight(1)) / 2, Graphics.LEFT | Graphics.TOP, 1,
				width - 20 - getImageWidth(this.imageId));
	}

	/** Draws a tile-style cell with image, badge, optional marker and caption. */
	public final void drawCard(Graphics g, int x, int y, int badgeX, boolean showLabel) {
		int cardImage = this.imageId + 21;
		drawImageAnchored(g, cardImage, x, y + 1, Graphics.HCENTER | Graphics.TOP);
		// Marker 63 blinks: it is drawn while screenTicks / 10 is even, so 10 ticks on and 10 off.
		if (this.marked && screenTicks / 10 % 2 == 0) {
			drawImageAnchored(g, 63, badgeX, y + 2, Graphics.RIGHT | Graphics.TOP);
		}

		drawBadge(g, badgeX, y + 1 + getImageHeight(cardImage), Graphics.RIGHT | Graphics.BOTTOM);
		if (showLabel) {
			g.setColor(0);
			int labelWidth = measureText(this.label, 1);
			// The caption is centred on x, then clamped into [1, screenWidth - labelWidth - 1].
			// With x = 10 and a 40-pixel label, x - 20 = -10, which is clamped to 1.
			int labelX = x - labelWidth / 2;
			if (labelX < 1) {
				labelX = 1;
			}

			if (labelX > screenWidth - labelWidth - 1) {
				labelX = screenWidth - labelWidth - 1;
			}

			drawText(g, this.label, labelX, y + 2 + getImageHeight(cardImage), Graphics.LEFT | Graphics.TOP, 1);
		}
	}

	/** Draws the count badge, bobbing when enabled. */
	public final void drawBadge(Graphics g, int x, int y, int anchor) {
		if (this.badge <= 0) {
			return;
		}

		int iconWidth = getImageWidth(62);
		int iconHeight = getImageHeight(62);
		// The badge image is shifted so its bottom-right corner lands at (x, y).
		x -= iconWidth;
		y -= iconHeight;
		if (this.bobbing) {
			// The lift is max(0, 3 - |screenTicks % 20 - 3|): 1, 2, 3, 2 and 1 pixels for phases 1
			// to 5, and 0 for the rest.
			y -= Math.max(0, 3 - Math.abs(screenTicks % 20 - 3));
		}

		drawImageAnchored(g, 62, x, y, Graphics.LEFT | Graphics.TOP);
		g.setColor(0xFFFFFF);
		drawText(g, "" + this.badge, x + (iconWidth / 2 + 1),
				y + (iconHeight - getGlyphHeight(0)) / 2 + 1, Graphics.HCENTER | Graphics.TOP, 0);
	}

	/** Default behaviour: invoke the command bound to this item. */
	public boolean handleAction() {
		// FIRE (action 8) runs the bound command and returns true. Any other key only refreshes
		// the soft keys when this row is highlighted, and returns false so the caller can handle
		// the key.
		if (keyAction == Canvas.FIRE) {
			handleCommand(this.commandId);
			return true;
		}
		if (this.highlighted) {
			setLabels(7, currentMenu == 7 ? 1 : 27, -1);
		}

		return false;
	}
}
