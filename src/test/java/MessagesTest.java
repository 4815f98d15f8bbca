/*
 * The tests run in name order on one logged-in program and depend on each other. For example, c
 * deletes messages 5 and 2 and marks 3 as spam, and d's new message then gets id 6 on the server.
 * last returns the newest server log entry, which the waits poll to learn that a request has
 * reached the server.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// J7 own status, J10 threads, J11 conversation with delete and spam, J9 writing, J20 a refused
// request; the selection after a delete.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		// The status is lengthened on the server before login, so the own row and the editor
		// receive text that wraps.
		Phone.server.people.get("u1").status = "Learning to take photos of the old town at night";
		Phone.logIn(7);
	}

	static String last() {
		return Phone.server.log.get(Phone.server.log.size() - 1);
	}

	@Test
	public void a_j07_ownStatusIsEditedAndSaved() {
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(8);
		TextEditScreen editor = (TextEditScreen) GameCanvas.current;
		assertEquals("Learning to take photos of the old town at night", editor.editor.text);
		// The status wraps in two lines: six deletes at the end, UP twice to the start, DOWN to
		// the start of the second line, where the letter goes.
		Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		Phone.press(Phone.UP, Phone.UP, Phone.DOWN);
		Phone.type("3");
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(28);
		assertEquals("Learning to take photos of the old to\u0434wn at", Phone.server.people.get("u1").status);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(7);
		assertEquals("Learning to take photos of the old to\u0434wn at", ((ItemRow) Phone.menu().items[1]).person.status);
	}

	@Test
	public void b_j10_threadsShowFriendTextTimeAndNewCount() {
		MenuTest.open(13);
		Phone.waitForScreen(13);
		ChatThreadItem u2 = (ChatThreadItem) Phone.menu().items[1];
		assertEquals("u2", u2.person.uid);
		assertEquals(1, u2.newMsgCount);
		assertEquals("u3", ((ChatThreadItem) Phone.menu().items[2]).person.uid);
		// Item 0 is not a thread, so three threads are shown.
		assertEquals(3, Phone.menu().items.length - 1);

		java.util.Vector threads = UiHelper.threads;
		// An empty thread list makes the screen show a text item instead of threads; the real list
		// is put back afterwards.
		UiHelper.threads = new java.util.Vector();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(7);
		MenuTest.open(13);
		Phone.waitForScreen(13);
		assertTrue("text 89", Phone.menu().items[1] instanceof WrappedTextItem);
		UiHelper.threads = threads;
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(7);
	}

	@Test
	public void c_j11_conversationDeletesAndMarksMessages() {
		MenuTest.open(13);
		Phone.waitForScreen(13);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(14);
		MainMenuScreen chat = Phone.menu();
		assertEquals("u2", ((ItemRow) chat.items[1]).person.uid);
		assertEquals("2", ((ChatBubble) chat.items[2]).messageId);
		// The friend's row is at 1, and three bubbles follow; the selection starts on the newest,
		// the last item.
		assertEquals(5, chat.items.length);
		assertEquals(4, chat.selected);

		// Delete the newest: the one before it is selected
		Phone.press(Phone.FIRE, Phone.FIRE);
		Phone.waitForScreen(15);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> last().startsWith("deleted message 5"));
		assertEquals(4, chat.items.length);
		assertEquals(3, chat.selected);
		assertTrue(chat.items[3].highlighted);

		// Delete the oldest: the next one is selected
		Phone.press(Phone.UP, Phone.FIRE, Phone.FIRE);
		Phone.waitForScreen(15);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> last().startsWith("deleted message 2"));
		assertEquals("3", ((ChatBubble) chat.items[2]).messageId);
		assertTrue(chat.items[2].highlighted);
		// u2 had three messages on the server, and after the two deletes only message 3 is left.
		assertEquals(1, Phone.server.messages.stream().filter(m -> m.from.equals("u2") || m.to.equals("u2")).count());

		// DOWN picks the message menu's second option, which leads to the spam question, screen
		// 16.
		Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
		Phone.waitForScreen(16);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> last().startsWith("marked as spam message 3"));
		assertTrue(Phone.server.messages.stream().anyMatch(m -> m.id == 3 && m.spam));
	}

	@Test
	public void d_j09_writeWithMultiTapSymbolAndSmiley() {
		Phone.press(Phone.UP, Phone.FIRE);
		Phone.waitForScreen(10);
		// Digits 3 and 2 type the two letters, the first capitalised; the symbol table under '*'
		// and the smiley menu on the left soft key add the rest.
		Phone.type("32#");
		Phone.press('*', Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
		Phone.press(Phone.LEFT_SOFT, Phone.FIRE, Phone.FIRE);
		Phone.waitForScreen(27);
		assertEquals("message 6 to u2: \u0414\u0430 !:-)", last());
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(7);

		MenuTest.open(13);
		Phone.waitForScreen(13);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(14);
		ChatBubble sent = (ChatBubble) Phone.menu().items[Phone.menu().items.length - 1];
		// The sent message comes last in the conversation, under the id the server gave it.
		assertEquals("6", sent.messageId);
	}

	@Test
	public void e_j20_refusedRequestShowsItsCodeAndMessage() {
		// u7 is the seed's closed person, so the server refuses the message with code 455.
		UiHelper.refUserId = "u7";
		UiHelper.handleCommand(10);
		Phone.waitForScreen(10);
		Phone.type("2");
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(6);
		// The error screen joins the server's code and message into one line.
		assertEquals("Server error 455: Olga Morozova accepts no messages", Phone.text());
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(7);
	}
}
