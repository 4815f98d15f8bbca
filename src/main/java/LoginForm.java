/*
 * Login screen with a centred logo and two fields, username and password. Until editing turns on,
 * through FIRE or after 3 * Application.frameRate ticks, only the logo is drawn. The fields are
 * static, so their text outlives the screen; they are created once from readUtfAt. Keys go first
 * to an open popup, then to the focused field, then to the form. The form swaps focus, submits,
 * cancels or opens the options popup. Soft-key labels are refreshed after every key.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class LoginForm extends UiHelper
{
	private int fieldWidth;
	public static InputField usernameField;
	public static InputField passwordField;
	private InputField[] fields;
	private int focusIndex;
	private int scrollOffset;
	private OptionMenu popup;
	public static boolean editing;

	public LoginForm()
	{
		focusIndex = 0;
		scrollOffset = 0;
	}

	public final void update()
	{
		loggedIn = false;
		GameCanvas.frameRate = 0;
		fieldWidth = screenWidth * 3 / 4;
		if (usernameField == null)
		{
			usernameField = new InputField(readUtfAt(3));
			usernameField.latinMode = true;
			passwordField = new InputField(readUtfAt(455));
			passwordField.latinMode = true;
		}
		fields = new InputField[2];
		fields[0] = usernameField;
		fields[1] = passwordField;
		scrollOffset = 0;
		updateSoftKeys();
	}

	public final void paint(Graphics g)
	{
		g.setColor(scrollFillColor);
		g.fillRect(0, 0, screenWidth, canvasHeight);
		String maskedPass = "";
		// While a multi-tap character is still being chosen, the caret steps back onto it; the
		// password mask shows that one character in clear for the same window.
		int caretPos = fields[focusIndex].cursor;
		if (fields[focusIndex].multiTapDeadline >= screenTicks)
		{
			caretPos--;
		}
		for (int i = 0; i < passwordField.text.length(); i++)
		{
			if (focusIndex == 1 && caretPos == i && passwordField.multiTapDeadline >= screenTicks)
			{
				maskedPass += passwordField.text.charAt(i);
			}
			else
			{
				maskedPass += '*';
			}
		}
		String[] labels = {getString(5), getString(6)};
		String[] texts = {usernameField.text, maskedPass};
		// Spare height is split three ways; e.g. contentHeight 300, logo 60, glyph 20 gives gap
		// 50, baselineY 160 and the logo centred at 80.
		int gap = (contentHeight - getImageHeight(9) - 4 * getGlyphHeight(1) - 10) / 3;
		int baselineY = getImageHeight(9) + 2 * gap;
		g.setColor(scrollFillColor);
		drawImageAnchored(g, 9, screenWidth / 2, baselineY / 2, Graphics.HCENTER | Graphics.VCENTER);
		if (!editing)
		{
			return;
		}
		// The field widens to fit the longest text, up to screenWidth - 10, and keeps that width
		// until handleKeys resets it while not editing, or update does.
		int needed = Math.max(measureText(texts[0], 1), measureText(texts[1], 1)) + 4;
		int actual;
		if (needed <= fieldWidth)
		{
			actual = fieldWidth;
		}
		else
		{
			actual = Math.min(needed, screenWidth - 10);
			fieldWidth = actual;
		}
		// First keep the caret at least 10 px from the left edge, then at least 10 px inside the
		// right edge without scrolling past the text end. E.g. width 100, caret at 150, text 200,
		// offset 0 gives offset 60.
		int maxOffset = measureText(texts[focusIndex].substring(0, caretPos), 1) - 10;
		scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset));
		maxOffset = Math.max(0, measureText(texts[focusIndex], 1) - actual);
		int minOffset = Math.max(scrollOffset, measureText(texts[focusIndex].substring(0, caretPos), 1) + 10 - actual);
		scrollOffset = Math.min(maxOffset, minOffset);
		int startX = (screenWidth - actual) / 2;
		for (int i = 0; i < 2; i++)
		{
			g.setColor(0xFFFFFF);
			drawText(g, labels[i], screenWidth / 8, baselineY, Graphics.LEFT | Graphics.TOP, 1);
			int inputY = baselineY + getGlyphHeight(1);
			int inputX = startX;
			if (focusIndex == i)
			{
				g.setColor(panelBorderColor);
			}
			else
			{
				g.setColor(0xFFFFFF);
			}
			g.fillRect(inputX - 2 + 1, inputY - 2 + 1, actual + 4 - 2, getGlyphHeight(1) + 4 - 2);
			int offset = 0;
			if (focusIndex == i)
			{
				offset = scrollOffset;
			}
			if (i == focusIndex)
			{
				g.setColor(scrollFillColor);
				int caretX = inputX + measureText(texts[i].substring(0, caretPos), 1) - offset - 1;
				int caretW = 1;
				if (fields[i].multiTapDeadline >= screenTicks)
				{
					// The caret widens to cover the character still being chosen.
					caretW = getCharWidth(texts[i].charAt(caretPos), 1) + 2;
				}
				g.fillRect(caretX, inputY, caretW, getGlyphHeight(1));
			}
			// Scrolled text is clipped to the field's width.
			g.setClip(inputX, 0, actual, contentHeight);
			g.setColor(0);
			drawText(g, texts[i], inputX - offset, inputY, Graphics.LEFT | Graphics.TOP, 1);
			g.setClip(0, 0, screenWidth, contentHeight);
			baselineY = 10 + getGlyphHeight(1) + inputY;
		}
		if (popup != null)
		{
			popup.paint(g);
		}
		if (fields[focusIndex].symbolPicker != null)
		{
			fields[focusIndex].symbolPicker.paint(g);
		}
	}

	public final void handleKeys()
	{
		if (!editing)
		{
			fieldWidth = screenWidth * 3 / 4;
			editing = keyAction == Canvas.FIRE || screenTicks >= 3 * Application.frameRate;
		}
		else if (popup != null)
		{
			if (!popup.moveSelection())
			{
				switch (keyAction)
				{
				case -7:
					popup = null;
					break;
				case Canvas.FIRE:
					// Entry 0 issues command 102, any other entry 103.
					handleCommand(popup.selectedIndex == 0 ? 102 : 103);
					popup = null;
				}
			}
		}
		else if (!fields[focusIndex].handleKey(keyAction))
		{
			switch (keyAction)
			{
			case Canvas.UP:
			case Canvas.DOWN:
				focusIndex = 1 - focusIndex;
				scrollOffset = 0;
				break;
			case Canvas.FIRE:
				if (usernameField.text.length() > 0 && passwordField.text.length() > 0)
				{
					// Request 14 starts only when both fields still equal their initial values;
					// any other non-empty input sets command 2.
					if (usernameField.text.compareTo(readUtfAt(3)) == 0 && passwordField.text.compareTo(readUtfAt(455)) == 0)
					{
						OkApi.startRequest(14);
					}
					else
					{
						pendingCommand = 2;
					}
				}
				break;
			case -7:
				pendingCommand = 1;
				break;
			case -6:
				popup = new OptionMenu();
				popup.addEntry(2);
				popup.addEntry(3);
			}
		}
		updateSoftKeys();
	}

	private void updateSoftKeys()
	{
		if (!editing)
		{
			setLabels(-1, -1, -1);
			return;
		}
		if (popup != null || fields[focusIndex].symbolPicker != null)
		{
			setLabels(7, 8, -1);
			return;
		}
		if (usernameField.text.length() > 0 && passwordField.text.length() > 0)
		{
			setLabels(0, fields[focusIndex].cursor == 0 ? 1 : 51, 64);
		}
		else
		{
			setLabels(-1, fields[focusIndex].cursor == 0 ? 1 : 51, 64);
		}
	}
}
