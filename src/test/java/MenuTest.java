/*
 * The tests run in name order against one started, logged-in program, and each returns to main
 * menu screen 7 so the next one starts there. j6z sorts after j18 because '6' follows '1', so the
 * exit question runs last. open and tab steer by the selected item's commandId instead of fixed
 * positions: they press DOWN or RIGHT until the wanted entry is highlighted, then press FIRE.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// J6 main menu, J13 events and their pages, J14 refresh, J18 about; the exit question last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.logIn(7);
	}

	// Selects the main menu's entry that runs command, and presses FIRE
	static void open(int command) {
		// The loop presses DOWN until the selected entry's command matches and fails after 20
		// presses, so a missing entry ends the test instead of looping forever.
		for (int i = 0; Phone.menu().items[Phone.menu().selected].commandId != command; i++) {
			assertTrue("no entry for " + command, i < 20);
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
	}

	// Selects the tab that runs command, and presses FIRE
	static void tab(int command) {
		// The tabs live in item 0, so the selection first goes up to it.
		while (Phone.menu().selected != 0)
			Phone.press(Phone.UP);
		MenuItem[] tabs = ((TabStrip) Phone.menu().items[0]).tabs;
		// i walks the tabs in a circle. Each time it meets the highlighted tab without the wanted
		// command, RIGHT moves the highlight on. The loop stops once the highlighted tab carries
		// the command.
		for (int i = 0; !tabs[i].highlighted || tabs[i].commandId != command; i = (i + 1) % tabs.length)
			if (tabs[i].highlighted) Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
	}

	@Test
	public void j06_mainMenuShowsTheOwnRowEntriesAndTabs() {
		MainMenuScreen menu = Phone.menu();
		assertEquals("u1", ((ItemRow) menu.items[1]).person.uid);
		assertEquals("Learning to take photos", ((ItemRow) menu.items[1]).person.status);
		assertEquals("Friends: 6, presents: 2", menu.items[3].label);
		assertEquals("Messages (2)", menu.items[6].label);
		TabStrip tabs = (TabStrip) menu.items[0];
		// These are the expected badges in tab order. Later, j13 expects tab 3 to drop to 0 after
		// the discussions page.
		int[] badges = { 0, 2, 4, 3, 5, 1, 0 };
		for (int i = 0; i < badges.length; i++)
			assertEquals(badges[i], tabs.tabs[i].badge);
		// UP reaches the tab strip at selection 0, and two RIGHTs highlight tab 2; two LEFTs and a
		// DOWN then return to the own row at 1.
		Phone.press(Phone.UP, Phone.RIGHT, Phone.RIGHT);
		assertEquals(0, menu.selected);
		assertTrue(tabs.tabs[2].highlighted);
		Phone.press(Phone.LEFT, Phone.LEFT, Phone.DOWN);
		assertEquals(1, menu.selected);
	}

	@Test
	public void j13_eventPagesGoToThePhoneAndClearTheirCounts() {
		open(12);
		Phone.waitForScreen(12);
		assertEquals("Discussions 3", Phone.menu().items[1].label);
		assertEquals("Activities 6", Phone.menu().items[5].label);
		Phone.press(Phone.FIRE);
		// The URL arrives through the message listener that Phone installed, so its count tells
		// whether the page was handed over.
		Phone.waitFor(() -> Phone.urls.size() == 1);
		String url = Phone.urls.get(0);
		assertTrue(url, url.contains("discussions?uid=u1&") && url.contains("&session_key=" + OkApi.sessionKey + "&sig="));
		// Opening the page clears the program's discussions count, and the badge on screen 7 then
		// shows 0 as well.
		assertEquals(0, UiHelper.discussionsCount);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(7);
		assertEquals(0, ((TabStrip) Phone.menu().items[0]).tabs[3].badge);

		// A session older than 25 minutes logs in again before the page
		UiHelper.lastRefreshTime -= 26 * 60 * 1000;
		tab(105);
		Phone.waitFor(() -> Phone.urls.size() == 2);
		// The newest log entry is a fresh login, made before the guests URL was built with the new
		// session key.
		assertTrue(Phone.server.log.get(Phone.server.log.size() - 1).startsWith("login anna"));
		assertTrue(Phone.urls.get(1).contains("guests?uid=u1&"));
		assertTrue(Phone.urls.get(1).contains("&session_key=" + OkApi.sessionKey + "&sig="));
		tab(7);
		Phone.waitForScreen(7);
	}

	@Test
	public void j14_refreshRebuildsTheScreenAndTheOnesBelowOnce() {
		MainMenuScreen main = Phone.menu();
		open(13);
		Phone.waitForScreen(13);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(14);
		// The threads screen lies just below the top of the stack; it is kept so the test can
		// later check that the refresh replaced it.
		MainMenuScreen threads = (MainMenuScreen) GameCanvas.screenStack[GameCanvas.stackDepth - 1];
		int depth = GameCanvas.stackDepth;

		// The conversation's messages are loaded again: a deleted one stays gone, a new one shows
		Phone.press(Phone.FIRE, Phone.FIRE);
		Phone.waitForScreen(15);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> MessagesTest.last().startsWith("deleted message 5"));
		Phone.server.addMessage("u2", "u1", "2026-12-18 10:00", false, "Added meanwhile");
		tab(114);
		Phone.waitFor(() -> GameCanvas.current.menuId == 14 && !OkApi.busy && UiHelper.pendingCommand < 0);
		// The refresh reloads the conversation first and the data second, so they are the last two
		// log entries.
		assertEquals("messages with u2", Phone.server.log.get(Phone.server.log.size() - 2));
		assertEquals("data for u1", Phone.server.log.get(Phone.server.log.size() - 1));
		String ids = "";
		for (MenuItem item : Phone.menu().items)
			if (item instanceof ChatBubble) ids += ((ChatBubble) item).messageId + ",";
		// Message 5 was deleted and message 6 was added on the server meanwhile, so the rebuilt
		// conversation lists 2, 3 and 6.
		assertEquals("2,3,6,", ids);
		// The refreshed screens replace the old ones in place, so the stack depth stays the same.
		assertEquals(depth, GameCanvas.stackDepth);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(13);
		// A new instance shows that the screen below was rebuilt as well, not reused.
		assertNotSame(threads, GameCanvas.current);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(7);
		assertNotSame(main, GameCanvas.current);
		assertEquals(depth - 1, GameCanvas.stackDepth);

		// By itself once the interval (recordData[1]) has passed and no key came for 15 s
		int requests = Phone.server.log.size();
		// An interval of 1, a sync time two hours back and a last key 20 s ago meet both
		// conditions for the automatic refresh; the interval goes back to 0 afterwards so it
		// doesn't fire again.
		UiHelper.recordData[1] = 1;
		UiHelper.lastSyncTime -= 2 * 3600 * 1000;
		GameCanvas.lastKeyTime -= 20 * 1000;
		Phone.waitFor(() -> Phone.server.log.size() > requests);
		UiHelper.recordData[1] = 0;
		Phone.waitForScreen(7);
	}

	@Test
	public void j18_aboutShowsTheVersion() {
		open(32);
		Phone.waitForScreen(32);
		assertTrue(Phone.text().contains("Version 1.0.0"));
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(7);
	}

	@Test
	public void j6z_exitQuestionNoReturnsYesEnds() {
		// RIGHT_SOFT on screen 7 asks the exit question, screen 25. There, RIGHT_SOFT returns to
		// 7, and FIRE ends the program.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(25);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(7);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(25);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> Application.quitting);
	}
}
