/*
 * Stand-in for JSR-135's VideoControl, which no served jar holds: the members CameraCapture and
 * SnapshotTaker call. The phone's camera is a device that can't be had here; CameraPlayer in the
 * folder above gives a VideoControl whose snapshots are pictures it draws.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);

	void setDisplayLocation(int x, int y);

	void setDisplaySize(int width, int height) throws MediaException;

	int getDisplayWidth();

	int getDisplayHeight();

	void setVisible(boolean visible);

	/** A PNG picture; imageType "width=W&height=H" asks for its size, null for the default. */
	byte[] getSnapshot(String imageType) throws MediaException;
}
