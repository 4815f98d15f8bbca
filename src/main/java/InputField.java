import javax.microedition.lcdui.Canvas;

// Mutable text buffer with cursor, multi-tap input, and inline symbol picker.
public final class InputField {
	/** Buffer being edited. */
	public String text;
	/** Cursor position, [0..text.length()]. */
	public int cursor;
	/**
	 * Tick (screenTicks) until which the last multi-tap key may still cycle the
	 * character before the cursor.
	 */
	public int multiTapDeadline = -1;
	/** Set after the user presses '*' to show the picker overlay. */
	public SymbolPicker symbolPicker;
	/** When true, only Latin letters are offered; otherwise Cyrillic letters come first. */
	public boolean latinMode = false;

	static {
		// Keyboard-layout alphabets (Latin and Cyrillic); not used further.
		String[] alphabets = new String[] { "qwertyuiopasdfghjklzxcvbnm",
				"\u0439\u0446\u0443\u043A\u0435\u043D\u0433\u0448\u0449\u0437\u0444\u044B\u0432\u0430\u043F\u0440\u043E\u043B\u0434\u044F\u0447\u0441\u043C\u0438\u0442\u044C\u0436\u044D\u0431\u044E\u0445\u044A" };
	}

	/**
	 * Whether the next character typed should be uppercased. Toggled every other
	 * multitap rotation.
	 */
	private boolean capitalize;
	public static int maxLength = 0;

	InputField() {
		text = "";
	}

	/**
	 * init must be non-null. The cursor starts after its last character.
	 */
	InputField(String init) {
		text = init;
		cursor = init.length();
	}

	/**
	 * Translates a single key event into a buffer mutation. Returns false if the
	 * key was not used (so the caller can take over).
	 */
	public final boolean handleKey(int gameKey) {
		String scratch;
		// While the picker is open every key is consumed. Keys that moveSelection takes move the
		// selection, -7 closes the picker and 8 inserts the selected symbol at the cursor.
		if (symbolPicker != null) {
			// Forward to picker; on key 8 commit the selected symbol.
			if (!symbolPicker.moveSelection()) {
				switch (gameKey) {
				case -7:
					symbolPicker = null;
					return true;
				case Canvas.FIRE:
					scratch = ".,'?!\"-()@/:_;+&%*=<>\u00a3$\u00a5\u00a4[]{}\\~^\u00a7#|".charAt(symbolPicker.selected) + "";
					text = text.substring(0, cursor) + scratch + text.substring(cursor);
					cursor++;
					// A deadline already past stops the next digit from cycling the inserted
					// symbol.
					multiTapDeadline = UiHelper.screenTicks - 1;
					symbolPicker = null;
					return true;
				default:
					return true;
				}
			}
			return true;
		} else {
			// chosen is the raw key code, not the translated action, so keypad 2 still types
			// letters although it translates to UP. A press that translates to 0 does nothing.
			int chosen = UiHelper.lastKeyCode;
			if (UiHelper.keyAction == 0)
				chosen = 0;
			// heldKey is non-zero only while the key is held. After 500 ms on a digit inside
			// the multi-tap window, the character before the cursor is replaced by that digit.
			if (UiHelper.heldKey != 0) {
				// Holding a digit key for more than 500ms replaces the last character with the digit.
				if (UiHelper.lastKeyCode >= Canvas.KEY_NUM0 && UiHelper.lastKeyCode <= Canvas.KEY_NUM9
						&& GameCanvas.lastKeyTime + 500L < System.currentTimeMillis() && multiTapDeadline > UiHelper.screenTicks
						&& cursor > 0) {
					text = text.substring(0, cursor - 1) + (char) UiHelper.lastKeyCode + text.substring(cursor);
				}
			}

			if (chosen == 0) {
				return true;
			} else {
				scratch = text;
				boolean typesCharacter = (chosen >= Canvas.KEY_NUM0 && chosen <= Canvas.KEY_NUM9) || chosen == Canvas.KEY_POUND;
				if (typesCharacter) {
					String[] keyChars;
					if (latinMode) {
						keyChars = new String[] { " 0", ".,?!1@'-_():;&/%*#+<=>\"$£§¥¤", "abc2", "def3", "ghi4", "jkl5",
								"mno6", "pqrs7", "tuv8", "wxyz9", " " };
					} else {
						keyChars = new String[] { " 0\n", ".,?!1@'-_():;&/%*#+<=>\"$£§¥¤", "абвгabc2", "дежзdef3", "ийклghi4",
								"мнопjkl5", "рстуmno6", "фхцчpqrs7", "шщъыtuv8", "ьэюяwxyz9", " " };
					}
					int key = chosen - Canvas.KEY_NUM0;
					if (chosen < Canvas.KEY_NUM0 || chosen > Canvas.KEY_NUM9) {
						key = 10;
					}

					boolean producedChar = false;
					int charPosition;
					// Within the multi-tap window, repeating the key replaces the previous
					// character with the next one in its set, so 'a' becomes 'b'. After the last
					// entry it wraps to the first and flips capitalize, so "abc2" continues with
					// 'A'.
					if (multiTapDeadline > UiHelper.screenTicks && cursor > 0) {
						charPosition = keyChars[key].indexOf(Character.toLowerCase(scratch.charAt(cursor - 1)));
						if (charPosition >= 0) {
							producedChar = true;
							charPosition++;
							if (charPosition + 1 > keyChars[key].length()) {
								charPosition = 0;
								capitalize = !capitalize;
							}

							char userInput = keyChars[key].charAt(charPosition);
							if (capitalize) {
								userInput = Character.toUpperCase(userInput);
							}

							scratch = scratch.substring(0, cursor - 1) + userInput + scratch.substring(cursor);
						}
					}

					if (!producedChar) {
						// A fresh character is capitalised only at the buffer start, and only in
						// Cyrillic mode.
						capitalize = !latinMode && cursor == 0;
						charPosition = 0;
						char userInput = keyChars[key].charAt(charPosition);
						if (capitalize) {
							userInput = Character.toUpperCase(userInput);
						}

						scratch = scratch.substring(0, cursor) + userInput + scratch.substring(cursor);
						cursor++;
					}
					// Keys with several characters keep the window open for 10 screenTicks ticks,
					// single-character keys for 1.
					if (keyChars[key].length() > 1) {
						multiTapDeadline = UiHelper.screenTicks + 10;
					} else {
						multiTapDeadline = UiHelper.screenTicks + 1;
					}
				} else {
					multiTapDeadline = 0;
					// Here gameKey is the translated action: 2 and 5 move the cursor, 42 opens the
					// symbol picker, and any other key returns false. With text before the cursor,
					// -7 or a raw -8 deletes one character instead. At cursor 0, -7 returns false
					// so the screen can handle it.
					if ((chosen != -8 && gameKey != -7) || cursor <= 0) {
						if (gameKey == Canvas.LEFT && cursor > 0) {
							cursor--;
						} else if (gameKey == Canvas.RIGHT && cursor < scratch.length()) {
							cursor++;
						} else {
							if (gameKey != Canvas.KEY_STAR) {
								return false;
							}

							symbolPicker = new SymbolPicker();
						}
					} else {
						scratch = scratch.substring(0, cursor - 1) + scratch.substring(cursor);
						cursor--;
						// heldKey is cleared once -7 reaches the start of the buffer.
						if (cursor == 0 && gameKey == -7) {
							UiHelper.heldKey = 0;
						}
					}
				}

				text = scratch;
				return true;
			}
		}
	}
}
