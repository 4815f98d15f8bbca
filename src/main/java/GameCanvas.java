/*
 * Drives the app's display and input. paint draws the current UiHelper screen, then the soft-key
 * strip from UiHelper.lastLabels, then a spinner while OkApi.busy. The key callbacks turn raw
 * codes into action values and leave them in UiHelper statics (lastKeyCode, keyAction, heldKey)
 * for screens to read. A screen change is requested by setting UiHelper.pendingCommand.
 * advanceScreen then builds the matching screen, runs its update and stores it at stackDepth in
 * screenStack.
 */
import javax.microedition.lcdui.Graphics;

// The main canvas: takes key input, paints the current screen and the soft-key
// bar, and switches between screens.
public final class GameCanvas extends BaseCanvas {
	/** The screen being shown now. */
	public static UiHelper current;
	public static boolean redraw;
	/** Screens opened so far, indexed by stackDepth. */
	public static UiHelper[] screenStack;
	/** Index of the current screen in screenStack. */
	public static int stackDepth;
	/** Time of the most recent key press. */
	public static long lastKeyTime;
	/** Set when keys are released or reset. */
	public static boolean pendingRelease;
	/** Toggled by the 0 key. */
	private boolean blinkOn = true;
	/** Set by screens: 0 on the login form, 2 on the camera. */
	public static int frameRate;
	/** Set by screens: 0 main menu, 1 lists, 2 conversation and preview. */
	public static int screenMode;

	/**
	 * Called by the back command 111 before it pops the top screen. A refresh only marks the
	 * screens below as hidden; going back to a hidden one builds it again one slot above its
	 * hidden copy. When the top screen is such a rebuilt one, closeTop drops it, so that 111 pops
	 * the hidden copy too and going back lands on the screen under both.
	 */
	public static void closeTop() {
		if (stackDepth > 1 && screenStack[stackDepth - 1].hidden && screenStack[stackDepth - 1].menuId == current.menuId) {
			screenStack[stackDepth] = null;
			stackDepth--;
		}
	}

	/**
	 * Opens the screen requested by UiHelper.pendingCommand (or quits when it is 1)
	 * and records it in the screen stack.
	 */
	public static void advanceScreen() {
		// Clears the held-key state first, so the new screen does not treat the key that requested
		// the change as still held.
		resetKeys();
		// Restarting screenTicks at 0 restarts the busy spinner's frame. Before the first size
		// read, it also keeps paint waiting until the clock passes 1.
		UiHelper.screenTicks = 0;
		// Command 1 quits before the stack or the current screen is touched.
		if (UiHelper.pendingCommand == 1) {
			Application.quitting = true;
			return;
		} else {
			if (current != null)
				UiHelper.resetImageStamps();
		}
		// Each opened screen goes one level deeper. Case 24 below resets the depth to 0, so that
		// screen becomes the stack root.
		stackDepth++;
		UiHelper.currentMenu = UiHelper.pendingCommand;
		UiHelper.pendingCommand = -1;

		// A non-zero value marks a message screen whose text was already set up through
		// TextListScreen, so one TextListScreen is created after the switch. Other menus go to the
		// second switch.
		int screenType = 0;
		switch (UiHelper.currentMenu) {
		case 2:
			TextListScreen.showById(9, 10, 11, 100, 12, 101);
			screenType = 1;
			break;
		case 3:
			TextListScreen.showById(13, 14, 17, UiHelper.loggedIn ? 7 : 0, -1, -1);
			screenType = 1;
			break;
		case 4:
			TextListScreen.showById(13, 15, 17, 0, -1, -1);
			screenType = 1;
			break;
		case 5:
			TextListScreen.showById(13, 88, 17, 0, -1, -1);
			screenType = 1;
			break;
		case 18:
			TextListScreen.showById(13, 58, 17, 7, -1, -1);
			screenType = 1;
			break;
		case 19:
			TextListScreen.showById(13, 59, 17, 7, -1, -1);
			screenType = 1;
			break;
		case 23:
			TextListScreen.showById(13, 76, 17, 7, -1, -1);
			screenType = 1;
			break;
		case 15:
			TextListScreen.showById(53, 54, 11, 116, 12, 111);
			screenType = 1;
			break;
		case 16:
			TextListScreen.showById(55, 56, 11, 117, 12, 111);
			screenType = 1;
			break;
		case 24:
			stackDepth = 0;
			TextListScreen.showById(83, 84, 85, 0, 1, 1);
			screenType = 1;
			break;
		case 25:
			TextListScreen.showById(1, 86, 11, 1, 12, 111);
			screenType = 1;
			break;
		case 27:
			TextListScreen.show(UiHelper.getString(13), UiHelper.getString(91), 17,
					UiHelper.loggedIn ? 7 : 0, -1, -1);
			screenType = 1;
			break;
		case 28:
			TextListScreen.show(UiHelper.getString(13), UiHelper.getString(92), 17,
					UiHelper.loggedIn ? 7 : 0, -1, -1);
			screenType = 1;
			break;
		case 29:
			TextListScreen.show(UiHelper.getString(13), UiHelper.getString(93), 17,
					UiHelper.loggedIn ? 7 : 0, -1, -1);
			screenType = 1;
			break;
		case 6: {
			String message = UiHelper.getString(16);
			// Fills the "<1>" and "<2>" placeholders from the OkApi error fields. A template
			// "Error <1>: <2>" with code 5 and message "x" becomes "Error 5: x".
			message = UiHelper.replaceAll(message, "<1>", OkApi.getField("error_code"));
			message = UiHelper.replaceAll(message, "<2>", OkApi.getField("error_msg"));
			TextListScreen.show(UiHelper.getString(13), message, 17, UiHelper.loggedIn ? 7 : 0, -1, -1);
			screenType = 1;
			break;
		}
		case 26: {
			String message = UiHelper.getString(87);
			message = UiHelper.replaceAll(message, "<1>", Application.instance.getAppProperty("MIDlet-Version"));
			message = UiHelper.replaceAll(message, "<2>", OkApi.currentVersion);
			TextListScreen.show(UiHelper.getString(83), message, 11, 110, 12, 112);
			screenType = 1;
			break;
		}
		case 30:
			TextListScreen.show(UiHelper.getString(13), UiHelper.getString(94), 17,
					UiHelper.loggedIn ? 7 : 0, -1, -1);
			screenType = 1;
			break;
		case 31:
			TextListScreen.show(UiHelper.getString(13), UiHelper.getString(95), 17,
					UiHelper.loggedIn ? 7 : 0, -1, -1);
			screenType = 1;
			break;
		case 32:
			String message = UiHelper.getString(97);
			message = UiHelper.replaceAll(message, "<1>", Application.instance.getAppProperty("MIDlet-Version"));
			TextListScreen.show(UiHelper.getString(96), message, 17, 111, -1, -1);
			screenType = 1;
			break;
		}
		if (screenType != 0) {
			current = new TextListScreen();
		} else {
			// Screens with their own classes. TextEditScreen serves both 8 and 10 and tells them
			// apart by currentMenu in update.
			switch (UiHelper.currentMenu) {
			case 0:
				current = new LoginForm();
				break;
			case 7:
			case 9:
			case 11:
			case 12:
			case 13:
			case 14:
			case 21:
			case 22:
				current = new MainMenuScreen();
				break;
			case 1:
				Application.quitting = true;
				break;
			case 17:
				current = new CameraCapture();
				break;
			case 8:
			case 10:
				current = new TextEditScreen();
				break;
			case 20:
				current = new SplashScreen();
			default:
				break;
			}
		}
		current.menuId = UiHelper.currentMenu;
		current.update();
		// Grow the screen stack if needed and store the new screen in its slot.
		if (GameCanvas.screenStack == null || stackDepth >= GameCanvas.screenStack.length) {
			UiHelper[] oldStack = screenStack;
			UiHelper[] newStack;
			if (oldStack == null) {
				newStack = new UiHelper[1];
			} else {
				newStack = new UiHelper[oldStack.length + 1];
				System.arraycopy(oldStack, 0, newStack, 0, oldStack.length);
			}

			newStack[newStack.length - 1] = null;
			GameCanvas.screenStack = newStack;
		}

		GameCanvas.screenStack[stackDepth] = current;
		// Clears the slots above the new top, dropping screens left from deeper navigation, for
		// example after case 24 resets the depth to 0.
		for (int i = stackDepth + 1; i < GameCanvas.screenStack.length; i++)
			GameCanvas.screenStack[i] = null;
	}

	/** Java MIDP paint callback. Renders the current screen + soft-key bar. */
	public final void paint(Graphics graphics) {
		// Any exception during painting ends the frame without being rethrown.
		try {
			// Deferred size init on the first usable paint.
			if (UiHelper.canvasHeight == 0) {
				// Size is read lazily. canvasHeight stays 0 until the first paint after screenTicks
				// passes 1, then holds the canvas height, and contentHeight becomes the top of the
				// soft-key strip. For example, height 320 and a glyph height of 20 give contentHeight
				// 300.
				if (UiHelper.screenTicks <= 1)
					return;
				UiHelper.screenWidth = getWidth();
				UiHelper.contentHeight = (UiHelper.canvasHeight = getHeight()) - UiHelper.getGlyphHeight(2);
			}

			// Paint the active screen.
			graphics.setClip(0, 0, UiHelper.screenWidth, UiHelper.canvasHeight);
			graphics.setColor(0);
			if (current != null)
				current.paint(graphics);
			// Soft-key strip.
			if (UiHelper.currentMenu != 0 || LoginForm.editing) {
				graphics.setClip(0, 0, UiHelper.screenWidth, UiHelper.canvasHeight);
				graphics.setColor(UiHelper.backgroundColor);
				graphics.fillRect(0, UiHelper.contentHeight, UiHelper.screenWidth, UiHelper.canvasHeight - UiHelper.contentHeight);
				graphics.setColor(0xFFFFFF);
				if (UiHelper.lastLabels != null && UiHelper.lastLabels[0] != null) {
					drawSoftKey(graphics, UiHelper.lastLabels[0], UiHelper.screenWidth / 2, Graphics.HCENTER | Graphics.TOP);
				}
				if (UiHelper.lastLabels != null && UiHelper.lastLabels[1] != null) {
					drawSoftKey(graphics, UiHelper.lastLabels[1], UiHelper.screenWidth - 1, Graphics.RIGHT | Graphics.TOP);
				}
				if (UiHelper.lastLabels != null && UiHelper.lastLabels[2] != null) {
					drawSoftKey(graphics, UiHelper.lastLabels[2], 1, Graphics.LEFT | Graphics.TOP);
				}
			}

			if (OkApi.busy) {
				// Cycles image ids 64 to 75 with screenTicks, centred on screen.
				UiHelper.drawImageAnchored(graphics, 64 + UiHelper.screenTicks % 12, UiHelper.screenWidth / 2,
						UiHelper.canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
		} catch (Exception e) {
		}
	}

	private static void drawSoftKey(Graphics g, String label, int x, int anchor) {
		UiHelper.drawText(g, label, x, UiHelper.contentHeight, anchor, 2);
	}

	/** Pointer events are ignored. */
	public final void pointerPressed(int x, int y) {
	}

	/** Pointer events are ignored. */
	public final void pointerDragged(int x, int y) {
	}

	/** Pointer events are ignored. */
	public final void pointerReleased(int x, int y) {
	}

	/** Keypad pressed: records the raw and translated key. */
	public final void keyPressed(int key) {
		// Presses are dropped while a screen change is pending, so they cannot reach the outgoing
		// screen.
		if (UiHelper.pendingCommand >= 0)
			return;
		if (key == KEY_NUM0) {
			blinkOn = !blinkOn;
		}
		lastKeyTime = System.currentTimeMillis();
		// lastKeyCode keeps the raw code and keyAction the translated action. heldKey gets the
		// same action, but keyReleased and resetKeys zero it, so it marks a key still held.
		UiHelper.lastKeyCode = key;
		int action = translateKey(key);
		UiHelper.heldKey = action;
		UiHelper.keyAction = action;
		if (action == LEFT) {
			UiHelper.leftPressCount++;
		}
		if (action == RIGHT) {
			UiHelper.rightPressCount++;
		}
	}

	private int translateKey(int key) {
		// Soft-key codes -6 and -7 pass through unchanged, and screens test them directly as
		// keyAction values.
		if (key != -7 && key != -6) {
			int action;
			if (key == -8 && key != 0) {
				return 15641654;
			} else {
				if (key == -10) {
					return 0;
				}
				action = 0;
				try {
					// getGameAction may throw for a code it does not know; action then stays 0.
					action = getGameAction(key);
				} catch (Exception e) {
				}
				// Digits, '#' and '*' keep their character codes instead of the game action.
				// Keypad 2, 4, 6, 8 and 5 then become the MIDP UP, LEFT, RIGHT, DOWN and FIRE
				// values 1, 2, 5, 6 and 8.
				if ((key >= KEY_NUM0 && key <= KEY_NUM9) || key == KEY_POUND || key == KEY_STAR) {
					action = key;
				}
				if (key == KEY_NUM2) {
					action = UP;
				}
				if (key == KEY_NUM8) {
					action = DOWN;
				}
				if (key == KEY_NUM4) {
					action = LEFT;
				}
				if (key == KEY_NUM6) {
					action = RIGHT;
				}
				if (key == KEY_NUM5) {
					action = FIRE;
				}
				if (key != 0 && (key == -7 || key == 0)) {
					action = -7;
				}

				int[] actions = new int[] { FIRE, LEFT, RIGHT, UP, DOWN };
				int[][] remapped = new int[][] { null, null, null, null, null };
				for (int i = 0; i < remapped.length; i++) {
					if (remapped[i] != null) {
						int t;
						for (t = 0; t < remapped[i].length && key != remapped[i][t]; t++) {
						}
						if (t < remapped[i].length) {
							action = actions[i];
						} else if (action == actions[i]) {
							action = 0;
						}
					}
				}

				// Key 8 with no action maps to 0. Any other code without an action is returned as
				// is.
				if (action == 0 && key == 8) {
					return 0;
				} else {
					return action != 0 ? action : key;
				}
			}
		} else
			return key;
	}

	/** Keypad released. */
	public final void keyReleased(int key) {
		// Any release zeroes heldKey, which ends the held state InputField checks for
		// long-pressed digits.
		pendingRelease = true;
		if (key == 54564564) {
			keyPressed(54564564);
		}
		translateKey(key);
		UiHelper.heldKey = 0;
	}

	/** Clears the held key and marks keys as released. */
	public static void resetKeys() {
		UiHelper.heldKey = 0;
		pendingRelease = true;
	}

	/** Called just before the canvas becomes visible. */
	public final void showNotify() {
		Application.paused = false;
	}

	/** Called just before the canvas is hidden. */
	public final void hideNotify() {
		Application.paused = true;
		// Clearing keys here stops a key held while the canvas was hidden from staying active
		// after showNotify.
		resetKeys();
	}
}
