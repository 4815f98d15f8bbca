/*
 * The tests call handleKey on one field themselves. Around each call they set UiHelper's static
 * key code, action and tick counter, so screen ticks stand in for time. Those statics are not
 * reset between tests, so the tick counter keeps growing across them.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// InputField's multi-tap rules, one key event at a time as the loop hands them over.
public class InputFieldTest {
	private final InputField field = new InputField();

	// One press of key (translated to action) at the current tick
	private void key(int key, int action) {
		UiHelper.lastKeyCode = key;
		UiHelper.keyAction = action;
		field.handleKey(action);
		// Clearing the action afterwards leaves no key pending for a later bare handleKey call,
		// such as the one in the hold test.
		UiHelper.keyAction = 0;
	}

	private void digit(char c) {
		// A digit's key code and action are the character itself; for example, '2' is 50 for both.
		key(c, c);
	}

	private void ticks(int n) {
		UiHelper.screenTicks += n;
	}

	@Test
	public void repeatsInsideTheWindowCycleAndAfterItStartANewCharacter() {
		field.latinMode = true;
		digit('2');
		ticks(1);
		digit('2');
		assertEquals("b", field.text);
		// Eleven ticks after the last press fall outside the window that one tick fell inside, so
		// this 2 starts a second character instead of cycling b.
		ticks(11);
		digit('2');
		assertEquals("ba", field.text);
		assertEquals(2, field.cursor);
	}

	@Test
	public void cyclingPastTheLastCharacterWrapsToCapitals() {
		field.latinMode = true;
		// Five presses one tick apart run past the key's lower-case options, and the assertion
		// shows the fifth lands on A.
		for (int i = 0; i < 5; i++) {
			digit('2');
			ticks(1);
		}
		assertEquals("A", field.text);
	}

	@Test
	public void cyrillicModeCapitalisesTheFirstCharacter() {
		digit('2');
		ticks(11);
		digit('2');
		assertEquals("\u0410\u0430", field.text);
	}

	@Test
	public void holdingADigitGivesTheDigit() {
		field.latinMode = true;
		digit('5');
		UiHelper.heldKey = '5';
		// Putting lastKeyTime 600 ms in the past makes the 5 count as held; the bare handleKey(0)
		// then turns the pending multi-tap letter into the digit.
		GameCanvas.lastKeyTime = System.currentTimeMillis() - 600;
		ticks(1);
		field.handleKey(0);
		UiHelper.heldKey = 0;
		assertEquals("5", field.text);
	}

	@Test
	public void cursorMovesAndDeleteRemovesBeforeTheCursor() {
		field.latinMode = true;
		digit('2');
		ticks(11);
		digit('3');
		ticks(11);
		// Codes -3 and -4 are LEFT and RIGHT, as in Phone, with actions 2 and 5; -7, the right
		// soft key, deletes before the cursor.
		key(-3, 2);
		assertEquals(1, field.cursor);
		key(-7, -7);
		assertEquals("d", field.text);
		assertEquals(0, field.cursor);
		UiHelper.lastKeyCode = -7;
		UiHelper.keyAction = -7;
		assertFalse("at the start the screen takes the key", field.handleKey(-7));
		key(-4, 5);
		assertEquals(1, field.cursor);
	}
}
