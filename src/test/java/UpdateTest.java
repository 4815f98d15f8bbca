import static org.junit.Assert.*;

import org.junit.Test;

// J5: the server announces a newer version; Yes hands the update URL to the phone and ends.
public class UpdateTest {
	@Test
	public void yesHandsTheUpdateUrlToThePhoneAndEnds() throws Exception {
		Phone.start("stubs/server/seed.txt", "1.2.0");
		Phone.logIn(26);
		assertTrue(Phone.text(), Phone.text().contains("1.2.0") && Phone.text().contains("1.0.0"));
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> Application.quitting);
		assertEquals(Application.instance.getAppProperty(OkApi.updateProperty), Phone.urls.get(0));
	}
}
