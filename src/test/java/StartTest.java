import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// J1 start, J4 register and password recovery, J2 the login form, and the resource pack, through
// Application in Headless MicroEmulator. The order follows the user: the last test ends the program.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void a_j1_firstScreenAsksAndOkOpensTheLoginForm() {
		assertEquals(0, GameCanvas.stackDepth);
		assertEquals("OK", UiHelper.lastLabels[0]);
		assertEquals("Exit", UiHelper.lastLabels[1]);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(0);
		assertTrue(GameCanvas.current instanceof LoginForm);
		assertFalse("the logo shows first", LoginForm.editing);
		long shown = System.currentTimeMillis();
		Phone.waitFor(() -> LoginForm.editing);
		assertTrue(System.currentTimeMillis() - shown > 2500);
	}

	@Test
	public void b_j2_packHoldsStringsAndFonts() {
		assertEquals(240, UiHelper.screenWidth);
		assertEquals(320, UiHelper.canvasHeight);
		assertEquals("Login", UiHelper.getString(5));
		assertTrue(UiHelper.getCharWidth('W', 1) > UiHelper.getCharWidth('i', 1));
		assertTrue(UiHelper.getCharWidth('\u0416', 1) > 0);
		assertTrue(UiHelper.getCharWidth('\u00a3', 1) > 0);
	}

	@Test
	public void c_j4_menuHandsRegisterAndRecoveryToThePhone() {
		Phone.press(Phone.LEFT_SOFT, Phone.FIRE);
		Phone.waitFor(() -> Phone.urls.size() == 1);
		Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
		Phone.waitFor(() -> Phone.urls.size() == 2);
		assertTrue(Phone.urls.get(0).contains("anonymRegistrationEdit"));
		assertTrue(Phone.urls.get(1).contains("anonymPasswordRecovery"));
		assertEquals(0, UiHelper.currentMenu);
	}

	@Test
	public void d_j2_typingInTheLoginForm() {
		InputField login = LoginForm.usernameField;
		Phone.press('2', '2');
		Phone.type("3");
		assertEquals("bd", login.text);
		Application.canvas.keyPressed('5');
		Phone.waitFor(() -> login.text.equals("bd5"));
		Application.canvas.keyReleased('5');
		Phone.press('*', Phone.RIGHT, Phone.FIRE);
		assertEquals("bd5,", login.text);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals("bd5", login.text);

		// DOWN: the password field takes the keys and shows its characters as stars
		Phone.press(Phone.DOWN);
		Phone.type("2");
		assertEquals("a", LoginForm.passwordField.text);
		Phone.paint();
		int[] first = pixels();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.type("3");
		assertEquals("d", LoginForm.passwordField.text);
		Phone.paint();
		assertArrayEquals("the password shows as stars", first, pixels());
		assertEquals("bd5", login.text);

		// UP: the login field again, where the right soft key deletes, and at the start exits
		Phone.press(Phone.UP, Phone.RIGHT_SOFT);
		assertEquals("bd", login.text);
		Phone.press(Phone.LEFT, Phone.LEFT, Phone.RIGHT_SOFT);
		Phone.waitFor(() -> Application.quitting);
	}

	private static int[] pixels() {
		int[] rgb = new int[240 * 320];
		Phone.screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}
}
