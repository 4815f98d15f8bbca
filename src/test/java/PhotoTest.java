/*
 * A temporary user.home holds MicroEmulator's file-system root with two copied pictures, and
 * fileconn.dir.photos points the program at that folder; both are set before the program starts.
 * The tests run in name order on one logged-in program. They switch the photos property and the
 * camera property between runs to reach the no-folder and no-camera screens, then set them back
 * for the next run.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// J15 upload a file of the phone's photo folder, J16 the camera, with the run command's photo
// folder (MicroEmulator's JSR-75 file system under user.home) and the camera stand-in.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhotoTest {
	@BeforeClass
	public static void start() throws Exception {
		Path home = Files.createTempDirectory("phone");
		Path photos = Files.createDirectories(home.resolve(".microemulator/filesystem/c/photos"));
		Files.copy(Paths.get("stubs/photos/beach.png"), photos.resolve("beach.png"));
		Files.copy(Paths.get("stubs/photos/forest.png"), photos.resolve("forest.png"));
		System.setProperty("user.home", home.toString());
		System.setProperty("fileconn.dir.photos", "file:///c/photos/");
		Phone.start();
		Phone.logIn(7);
	}

	static StubServer.Upload lastUpload() {
		return Phone.server.uploads.get(Phone.server.uploads.size() - 1);
	}

	@Test
	public void j15_filesAreUploadedToTheAlbumPicked() throws Exception {
		MenuTest.open(22);
		Phone.waitForScreen(22);
		MenuItem[] items = Phone.menu().items;
		// The two pictures sit at 2 and 3. In j16, the first FIRE on this screen opens the camera,
		// screen 17.
		assertEquals(4, items.length);
		assertEquals("beach.png", items[2].label);
		// The second FIRE takes the first album offered, personal, and the size check shows that
		// the whole file was sent.
		Phone.press(Phone.DOWN, Phone.FIRE, Phone.FIRE);
		Phone.waitForScreen(29);
		assertEquals("personal", lastUpload().album);
		assertEquals(Files.size(Paths.get("stubs/photos/beach.png")), lastUpload().size);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(7);

		MenuTest.open(22);
		Phone.waitForScreen(22);
		// Two DOWNs select the second file, and the DOWN after the first FIRE moves to the second
		// album, application.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
		Phone.waitForScreen(29);
		assertEquals("application", lastUpload().album);
		assertEquals(Files.size(Paths.get("stubs/photos/forest.png")), lastUpload().size);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(7);

		// A folder that doesn't exist gives screen 23 instead of the file list.
		System.setProperty("fileconn.dir.photos", "file:///c/missing/");
		MenuTest.open(22);
		Phone.waitForScreen(23);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(7);
	}

	@Test
	public void j16_cameraSnapshotPreviewAndUpload() {
		System.setProperty("fileconn.dir.photos", "file:///c/photos/");
		MenuTest.open(22);
		Phone.waitForScreen(22);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(17);
		Phone.waitFor(() -> UiHelper.screenTicks > 2);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(20);
		// RIGHT_SOFT on the preview, screen 20, goes back to the camera for another snapshot.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(17);
		Phone.waitFor(() -> UiHelper.screenTicks > 2);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(20);
		Phone.press(Phone.FIRE, Phone.FIRE);
		Phone.waitForScreen(29);
		assertEquals("PNG", lastUpload().kind);
		assertEquals(UiHelper.snapshotData.length, lastUpload().size);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(7);

		System.setProperty("camera", "off");
		MenuTest.open(22);
		Phone.waitForScreen(22);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(18);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(7);
	}
}
