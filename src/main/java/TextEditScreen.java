/*
 * Shows an editable, word-wrapped text buffer for menu 8, which edits a value from people, and
 * menu 10, which writes new text with the recipient in the title. paint re-wraps editor.text on
 * every frame and records wrappedLines, cursorLine and cursorColumn, which handleKeys later reads for
 * up and down moves. handleKeys sends each key to an open overlay first, otherwise to the InputField,
 * then to the screen's own commands, and finally resets the soft-key labels.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Text-editing screen. Owns an InputField plus an on-screen character picker.
public final class TextEditScreen extends UiHelper {
	/** Header line to draw above the text area. */
	private String title;
	/** Editable text buffer + cursor (multi-tap aware). */
	public InputField editor;
	private int scrollOffset; // Vertical scroll offset.
	private int cursorLine, cursorColumn; // Caret position in (wrappedLines, column).
	private String[] wrappedLines; // Word-wrapped lines.
	private static int leftAction, backAction; // Soft-key actions.
	private GridPicker charPicker; // Character picker grid.
	private OptionMenu overlay; // Option menu overlay.

	public final void update() {
		switch (currentMenu) {
		case 8:
			// The entry for userId must exist in people. A null status starts an empty buffer.
			CacheSlot own = (CacheSlot) people.get(userId);
			editor = new InputField(own.status != null ? own.status : "");
			title = getString(26);
			scrollOffset = 0;
			leftAction = 3;
			backAction = 7;
			return;
		case 10:
			editor = new InputField();
			CacheSlot recipient = (CacheSlot) people.get(refUserId);
			title = replaceAll(getString(30), "<1>", recipient.firstName + " " + recipient.lastName);
			scrollOffset = 0;
			leftAction = 4;
			backAction = 111;
			break;
		default:
			return;
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0xFFFFFF); // White bg
		g.fillRect(0, 0, screenWidth, contentHeight);

		drawHeader(g, title);

		int lineHeight = getGlyphHeight(1) + 1;
		if (currentMenu == 10) {
			lineHeight = Math.max(lineHeight, 21);
		}

		// Lines fit between the header and the top of the soft-key strip. For example, contentHeight 300,
		// headerHeight 30 and lineHeight 15 give 17 lines and a pitch of 15. The area must hold at
		// least one line, since visibleLines is a divisor.
		int visibleLines = (contentHeight - headerHeight - 1) / lineHeight;
		int linePitch = (contentHeight - headerHeight - 1) / visibleLines;

		boolean fits = false;
		wrappedLines = null;

		int availableWidth = screenWidth - 2;
		boolean fallbackActive = false;

		// Wrap the text; if it overflows, wrap once more leaving room for a scroll bar.
		while (!fits) {
			wrappedLines = null;
			int fitCount;
			for (String remaining = editor.text; remaining.length() > 0; remaining = remaining.substring(fitCount)) {
				fitCount = fitTextIndex(remaining, availableWidth, 1);
				wrappedLines = appendString(wrappedLines, remaining.substring(0, fitCount));
			}

			if (wrappedLines == null) {
				wrappedLines = new String[] { "" };
			}

			if (fits = fallbackActive || wrappedLines.length <= visibleLines) {
				break;
			}

			fallbackActive = true;
			availableWidth -= 10;
		}

		cursorLine = 0;
		for (cursorColumn = editor.cursor; cursorColumn > wrappedLines[cursorLine].length(); cursorColumn -= wrappedLines[cursorLine]
				.length(), cursorLine++)
			;

		// During the multi-tap window the caret steps back onto the character still being cycled.
		// It is then drawn as a box around that character.
		if (editor.multiTapDeadline >= screenTicks) {
			cursorColumn--;
		}

		if (!fallbackActive) {
			scrollOffset = 0;
		} else if (scrollOffset > cursorLine) {
			scrollOffset = cursorLine;
		} else if (scrollOffset + visibleLines <= cursorLine) {
			scrollOffset = cursorLine - visibleLines + 1;
		}

		int lineY = headerHeight + 1 + (linePitch - getGlyphHeight(1) - 1) / 2;
		g.setColor(0);

		for (int line = scrollOffset; line < scrollOffset + visibleLines && line < wrappedLines.length; line++) {
			if (line == cursorLine) {
				g.setColor(scrollFillColor);
				int caretW = 1;
				if (editor.multiTapDeadline >= screenTicks) {
					caretW = getCharWidth(wrappedLines[line].charAt(cursorColumn), 1) + 2;
				}
				g.fillRect(measureText(wrappedLines[line].substring(0, cursorColumn), 1), lineY,
						caretW, getGlyphHeight(1));
				g.setColor(0);
			}

			drawText(g, wrappedLines[line], 1, lineY, Graphics.LEFT | Graphics.TOP, 1);
			lineY += linePitch;
		}

		if (fallbackActive) {
			drawScrollBar(g, headerHeight, contentHeight - headerHeight, scrollOffset, visibleLines, wrappedLines.length);
		}

		if (charPicker != null) {
			charPicker.paint(g);
		}

		if (overlay != null) {
			overlay.paint(g);
		}

		if (editor.symbolPicker != null) {
			editor.symbolPicker.paint(g);
		}

	}

	public final void handleKeys() {
		// Open pickers take the key first; otherwise the editor, then the screen's own commands.
		if (charPicker != null) {
			GridPicker picker = charPicker;
			boolean pickerConsumed = false;
			switch (keyAction) {
			case Canvas.UP:
				pickerConsumed = true;
				// The grid has 50 cells in rows of 10, and moves wrap: UP from cell 3 gives (3 +
				// 40) % 50 = 43.
				picker.selected = (picker.selected + 50 - 10) % 50;
				break;
			case Canvas.LEFT:
				pickerConsumed = true;
				picker.selected = (picker.selected + 50 - 1) % 50;
				break;
			case Canvas.RIGHT:
				pickerConsumed = true;
				picker.selected = (picker.selected + 1) % 50;
				break;
			case Canvas.DOWN:
				pickerConsumed = true;
				picker.selected = (picker.selected + 10) % 50;
				break;
			}

			if (!pickerConsumed) {
				switch (keyAction) {
				case -7:
					charPicker = null;
					break;
				case 8:
					// Inserts a fixed code base plus the selected cell, then expires the multi-tap
					// window so the next key does not cycle it.
					editor.text = editor.text.substring(0, editor.cursor) + (char) (0xfb6f + charPicker.selected)
							+ editor.text.substring(editor.cursor);
					editor.cursor++;
					editor.multiTapDeadline = screenTicks - 1;
					charPicker = null;
				}
			}
		} else if (overlay != null) {
			if (!overlay.moveSelection()) {
				switch (keyAction) {
				case -7:
					overlay = null;
					break;
				case 8:
					charPicker = new GridPicker();
					overlay = null;
				}
			}
		} else if (!editor.handleKey(keyAction)) {
			switch (keyAction) {
			case 1:
			case 6:
				// UP and DOWN reach here only when the editor returns false. The caret's pixel x
				// is carried to the adjacent line.
				int cursorX = measureText(wrappedLines[cursorLine].substring(0, cursorColumn), 1);
				moveToLine(cursorLine + (keyAction == Canvas.UP ? -1 : +1), cursorX);
				break;
			case -6:
				if (currentMenu == 10) {
					charPicker = new GridPicker();
				}
				break;
			case 8:
				if (currentMenu == 8 || editor.text.length() > 0) {
					OkApi.startRequest(leftAction);
				}
				break;
			case -7:
				handleCommand(backAction);
			}
		}

		if (charPicker != null || overlay != null || editor.symbolPicker != null) {
			setLabels(7, 8, -1);
		} else {
			int centerLabel = -1;
			if (currentMenu == 10) {
				centerLabel = 65;
			}
			setLabels(currentMenu == 8 || editor.text.length() > 0 ? 17 : -1, editor.cursor == 0 ? 27 : 51, centerLabel);
		}
	}

	// Moves the editor cursor to the given wrapped line, at the column closest to x.
	private void moveToLine(int line, int x) {
		// Above the first line moves to the start and below the last moves to the end. Otherwise
		// it takes the column whose prefix width is nearest x, stopping once the distance grows,
		// and adds the lengths of earlier lines.
		if (line < 0) {
			editor.cursor = 0;
		} else if (line >= wrappedLines.length) {
			editor.cursor = editor.text.length();
		} else {
			int col = 0;
			int distance = 0;
			int nearest = screenWidth;
			for (int i = 0; i <= wrappedLines[line].length() && distance <= nearest; i++) {
				distance = Math.abs(measureText(wrappedLines[line].substring(0, i), 1) - x);
				if (distance < nearest) {
					nearest = distance;
					col = i;
				}
			}

			int lineIdx = 0;
			while (lineIdx < line) {
				col += wrappedLines[lineIdx].length();
				lineIdx++;
			}

			editor.cursor = col;
		}
	}
}
