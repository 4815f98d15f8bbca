import javax.microedition.lcdui.Canvas;

// A menu item whose label cycles through values stored in recordData, advancing
// on each select.
public final class CycleItem extends MenuItem {
	private String template; // Label template with a "<1>" placeholder.
	private int cycleCells; // Number of values to cycle through.
	private int cycleStart; // String id of the first value.
	private int cycleIndex; // Index into recordData.

	public CycleItem(String template, int index, int cells, int start, int extra) {
		super(replaceAll(template, "<1>", getString(69 + recordData[1])), 27, -1);
		this.template = template;
		cycleIndex = 1;
		cycleCells = 6;
		cycleStart = 69;
	}

	/**
	 * FIRE advances recordData[1] modulo 6, so 5 wraps to 0. It then rebuilds the label from
	 * string 69 plus the new value and saves the record. Other keys set the soft keys and return
	 * false.
	 */
	public final boolean handleAction() {
		if (keyAction == Canvas.FIRE) {
			recordData[cycleIndex] = (byte) ((recordData[cycleIndex] + 1) % cycleCells);
			label = replaceAll(template, "<1>", getString(cycleStart + recordData[cycleIndex]));
			saveRecord();
			return true;
		}

		setLabels(7, 27, -1);
		return false;
	}
}
