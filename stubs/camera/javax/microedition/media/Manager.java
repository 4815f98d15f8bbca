/*
 * Stand-in for the camera part of JSR-135's Manager; it comes before microemu-midp's Manager on
 * the class path (pom.xml builds stubs/camera with the program). "capture://..." gives the
 * stand-in camera (CameraPlayer); the system property camera=off takes the camera away.
 * Other locators have no player here, as in microemu-midp.
 */
package javax.microedition.media;

import java.io.IOException;

public final class Manager {
	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (!locator.startsWith("capture://") || "off".equals(System.getProperty("camera"))) {
			throw new MediaException("No player for " + locator);
		}
		return new CameraPlayer();
	}
}
