import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// J8 friends, J12 birthdays, J17 settings, J19 friends' photos; the slot reuse, the online filter
// and the birthday window.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendsTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.logIn(7);
	}

	static String names() {
		StringBuilder sb = new StringBuilder();
		for (MenuItem row : Phone.menu().items)
			if (row instanceof ItemRow) sb.append(((ItemRow) row).person.firstName).append(',');
		return sb.toString();
	}

	static int photoRequests() {
		int n = 0;
		for (String line : Phone.server.log)
			if (line.startsWith("photo of")) n++;
		return n;
	}

	static int slotOf(String uid) {
		for (int i = 0; i < UiHelper.photoUids.length; i++)
			if (uid.equals(UiHelper.photoUids[i])) return i;
		return -1;
	}

	@Test
	public void a_j08_friendsSortedFilteredAndOpenedForWriting() {
		MenuTest.open(9);
		Phone.waitForScreen(9);
		assertEquals("Boris,Dmitry,Ivan,Olga,\u0415\u043b\u0435\u043d\u0430,\u041c\u0430\u0440\u0438\u044f,", names());
		int depth = GameCanvas.stackDepth;
		Phone.press(Phone.RIGHT);
		Phone.waitForScreen(9);
		assertEquals("Boris,Olga,\u0415\u043b\u0435\u043d\u0430,\u041c\u0430\u0440\u0438\u044f,", names());
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(9);
		assertEquals(6, Phone.menu().items.length - 2);
		assertEquals(depth, GameCanvas.stackDepth);

		Phone.press(Phone.DOWN, Phone.DOWN);
		ItemRow dmitry = (ItemRow) Phone.menu().items[3];
		assertEquals(29, dmitry.visibleMask);
		assertEquals(6, ((ItemRow) Phone.menu().items[2]).visibleMask);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(10);
		assertEquals("u4", UiHelper.refUserId);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(9);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(7);
	}

	@Test
	public void b_j12_birthdaysInTheNext31Days() {
		assertEquals(0xff0000, Phone.menu().items[4].textColor);
		MenuTest.open(11);
		Phone.waitForScreen(11);
		assertEquals("Boris,\u041c\u0430\u0440\u0438\u044f,", names());
		assertTrue("today's is marked", ((ItemRow) Phone.menu().items[1]).marked);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> Phone.urls.size() == 1);
		assertTrue(Phone.urls.get(0).contains("make_present?uid=u1&client=NokiaJava01&ref_uid=u2&"));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(7);

		// The window by real days, across the month end: days +30 in, +31 and yesterday out
		int[] offsets = { 30, 31, -1, 40, 100, 200 };
		for (int i = 0; i < offsets.length; i++) {
			Calendar day = Calendar.getInstance();
			day.setTime(new Date(System.currentTimeMillis() + offsets[i] * 24L * 3600 * 1000));
			CacheSlot friend = (CacheSlot) UiHelper.people.get(UiHelper.friendUids.elementAt(i));
			friend.birthDay = day.get(Calendar.DAY_OF_MONTH);
			friend.birthMonth = day.get(Calendar.MONTH) + 1;
		}
		MenuTest.open(11);
		Phone.waitForScreen(11);
		assertEquals("Boris,", names());
		assertFalse(((ItemRow) Phone.menu().items[1]).marked);
		((CacheSlot) UiHelper.people.get("u2")).birthMonth += 6;
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(7);
		MenuTest.open(11);
		Phone.waitForScreen(11);
		assertTrue("text 90", Phone.menu().items[1] instanceof WrappedTextItem);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(7);
	}

	@Test
	public void c_j19_photosOffFetchNothing() {
		assertEquals(CacheSlot.PLACEHOLDER, ((CacheSlot) UiHelper.people.get("u2")).photoImageId());
		assertEquals(0, photoRequests());
	}

	@Test
	public void d_j17_settingsAreSavedAndHoldAtTheNextStart() {
		MenuTest.open(21);
		Phone.waitForScreen(21);
		assertEquals("Photos: off", Phone.menu().items[1].label);
		Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
		assertEquals("Refresh: every hour", Phone.menu().items[2].label);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(7);
		UiHelper.recordData = null;
		UiHelper.loadResources();
		MenuTest.open(21);
		Phone.waitForScreen(21);
		assertEquals("Photos: on", Phone.menu().items[1].label);
		assertEquals("Refresh: every hour", Phone.menu().items[2].label);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(7);
	}

	@Test
	public void e_j19_photosOnAreFetchedForTheOpenRowIntoTheLeastRecentlyUsedSlot() {
		// Photos are on since d_ switched them through Settings; Boris's row opens on DOWN
		MenuTest.open(9);
		Phone.waitForScreen(9);
		Phone.press(Phone.DOWN);
		Phone.waitFor(() -> Phone.server.log.contains("photo of u2"));
		Phone.waitFor(() -> slotOf("u2") >= 0 && UiHelper.photoBytes[slotOf("u2")] != null);
		assertEquals(40, UiHelper.getImageWidth(100 + slotOf("u2")));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(7);

		CacheSlot boris = (CacheSlot) UiHelper.people.get("u2");

		for (int i = 0; i < 100; i++) {
			UiHelper.photoUids[i] = "x" + i;
			UiHelper.photoUseTimes[i] = 1000 + i;
		}
		UiHelper.photoUseTimes[0] = System.currentTimeMillis();
		assertEquals(CacheSlot.PLACEHOLDER, boris.photoImageId());
		assertEquals("u2", UiHelper.photoUids[1]);
		Phone.waitFor(() -> boris.photoImageId() == 101);
	}
}
