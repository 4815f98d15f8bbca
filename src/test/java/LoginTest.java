import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// J3 log in: the question to save, the saved login at the next start, wrong password (4) and no
// server (3); and OkApi's requests as the stand-in server checks them.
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
		assertEquals(6, UiHelper.cachedItems.size());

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
	public void b_signedRequestsPassTheServersCheckAndFieldsComeBackWhole() {
		UiHelper.refUserId = "u3";
		OkApi.createImage(6);
		Phone.waitForScreen(14);
		assertEquals("messages with u3", Phone.server.log.get(Phone.server.log.size() - 1));
		assertEquals("\u041f\u0440\u0438\u0432\u0435\u0442! \u041a\u0430\u043a \u0434\u0435\u043b\u0430?",
				((java.util.Hashtable) UiHelper.completedRequests.elementAt(0)).get("text"));
		assertArrayEquals(new String[] { "a\\b", "c\nd", "" }, OkApi.split("a\\\\b\tc\\nd\t"));
		assertEquals("%D0%96%20x", OkApi.encode("\u0416 x"));
		assertTrue(OkApi.isNewer("1.10", "1.9.5"));
		assertFalse(OkApi.isNewer("1.0.0", "1.0.0"));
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
