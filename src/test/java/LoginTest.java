import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// J3 log in: the question to save, the saved login at the next start, No forgets it, wrong
// password (4) and no server (3).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void a_savedLoginOpensTheMainMenuAndIsFilledInAtTheNextStart() {
		Phone.logIn(7);
		assertEquals("u1", UiHelper.userId);
		assertEquals("login anna -> session " + OkApi.sessionKey, Phone.server.log.get(0));
		assertEquals("data for u1", Phone.server.log.get(1));
		assertEquals(6, UiHelper.friendUids.size());

		// What the next start reads: the record, and the login form built from it
		LoginForm.usernameField = null;
		UiHelper.loadResources();
		UiHelper.handleCommand(0);
		Phone.waitForScreen(0);
		assertEquals("anna", LoginForm.usernameField.text);
		assertEquals("secret1", LoginForm.passwordField.text);
		Phone.press(Phone.FIRE, Phone.FIRE);
		Phone.waitForScreen(7);
		assertEquals(4, Phone.server.log.size());
	}

	@Test
	public void c_wrongPasswordShowsScreen4ThenTheLoginForm() {
		UiHelper.handleCommand(0);
		Phone.waitForScreen(0);
		LoginForm.passwordField.text = "wrong";
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(2);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(4);
		assertEquals("", UiHelper.readUtfAt(3));
		assertEquals("", UiHelper.readUtfAt(455));
		assertEquals(UiHelper.getString(15), Phone.text());
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(0);
	}

	@Test
	public void d_noServerShowsScreen3() {
		Phone.server.stop();
		LoginForm.passwordField.text = "secret1";
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(2);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(3);
		assertEquals(UiHelper.getString(14), Phone.text());
	}
}
