import static org.junit.Assert.*;

import org.junit.Test;

// J5: No on the update question logs in without asking again.
public class UpdateLaterTest {
	@Test
	public void noLogsInWithoutAskingAgain() throws Exception {
		Phone.start("stubs/server/seed.txt", "1.2.0");
		Phone.logIn(26);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(7);
		assertEquals(3, Phone.server.log.size());
		assertTrue(Phone.urls.isEmpty());
	}
}
