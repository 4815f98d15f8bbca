import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Image;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

// Starts the program in MicroEmulator's Headless mode against the stand-in server, as the run
// command joins them, and drives it with the phone's keys.
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static StubServer server;
	/** URLs the program handed to the phone. */
	static final List<String> urls = new CopyOnWriteArrayList<>();
	static Image screen;

	/** Starts the server with the seed file, then the program; waits for its first screen. */
	static void start(String seed, String version) throws Exception {
		server = new StubServer(Paths.get(seed), version != null ? version : StubServer.jadVersion(Paths.get("app.jad")));
		server.start(0);
		Path jad = Files.createTempFile("app", ".jad");
		Files.writeString(jad, Files.readString(Paths.get("app.jad")).replace(":8765/", ":" + server.port() + "/"));
		Message.addListener((level, title, text, e) -> {
			if (text != null && text.contains("http")) urls.add(text.substring(text.indexOf("http")));
		});
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system", "--propertiesjad",
				jad.toString(), "--impl", "org.microemu.cldc.file.FileSystem", "Application" });
		waitFor(() -> Application.canvas != null);
		screen = Image.createImage(240, 320);
		waitFor(() -> UiHelper.currentMenu == 24 && UiHelper.pendingCommand < 0);
	}

	static void start() throws Exception {
		start("stubs/server/seed.txt", null);
	}

	/** Presses and releases a key once the loop has taken it. */
	static void press(int... keys) {
		for (int key : keys) {
			Application.canvas.keyPressed(key);
			waitFor(() -> UiHelper.keyAction == 0);
			Application.canvas.keyReleased(key);
		}
	}

	/** Types digits, waiting out the multi-tap window after each. */
	static void type(String digits) {
		for (char c : digits.toCharArray()) {
			press(c);
			int clock = UiHelper.screenTicks;
			waitFor(() -> UiHelper.screenTicks > clock + 11);
		}
	}

	/** Paints the screen into an image (the emulator paints it too: use it once the fonts are drawn). */
	static void paint() {
		Application.canvas.paint(screen.getGraphics());
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Waits until screen menu is built and a tick has passed on it, with no request running. */
	static void waitForScreen(int menu) {
		waitFor(() -> UiHelper.currentMenu == menu && GameCanvas.current.menuId == menu && UiHelper.screenTicks > 0
				&& UiHelper.pendingCommand < 0 && !OkApi.busy);
	}

	/** From the first screen through the login form and Yes on 2 with the seed's account. */
	static void logIn(int expectedScreen) {
		press(FIRE);
		waitForScreen(0);
		press(FIRE);
		LoginForm.usernameField.text = "anna";
		LoginForm.passwordField.text = "secret1";
		press(FIRE);
		waitForScreen(2);
		press(FIRE);
		waitForScreen(expectedScreen);
	}

	/** The text of the TextListScreen shown now. */
	static String text() {
		try {
			java.lang.reflect.Field lines = TextListScreen.class.getDeclaredField("lines");
			lines.setAccessible(true);
			return String.join(" ", (String[]) lines.get(null));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static MainMenuScreen menu() {
		return (MainMenuScreen) GameCanvas.current;
	}
}
