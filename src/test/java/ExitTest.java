import org.junit.Test;

// J1: Exit on the first screen ends the program.
public class ExitTest {
	@Test
	public void exitOnTheFirstScreenEndsTheProgram() throws Exception {
		Phone.start();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> Application.quitting);
	}
}
