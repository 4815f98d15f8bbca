import javax.microedition.lcdui.Canvas;

// A settings row that switches recordData[index] on and off, shows the state and saves the
// record.
public final class ModeToggle extends MenuItem {
	private String template; // Label template with a "<1>" placeholder for the state.
	private int index; // Index into recordData.

	public ModeToggle(String template, int index) {
		super(template, 22, -1);
		this.template = template;
		this.index = index;
		showState();
	}

	private void showState() {
		label = replaceAll(template, "<1>", getString(recordData[index] != 0 ? 80 : 81));
	}

	/** FIRE switches the value and saves the record. Other keys set the soft keys. */
	public final boolean handleAction() {
		if (keyAction == Canvas.FIRE) {
			recordData[index] = (byte) (recordData[index] != 0 ? 0 : 1);
			showState();
			saveRecord();
			return true;
		}

		setLabels(7, 27, -1);
		return false;
	}
}
