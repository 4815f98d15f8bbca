/*
 * Stand-in for the phone's camera (a device that can't be had here): a capture Player whose
 * VideoControl takes snapshots of a picture it draws, a PNG of the size asked.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

final class CameraPlayer implements Player, VideoControl {
	private int state = UNREALIZED;
	private int width = 160, height = 120;

	public void realize() {
		state = REALIZED;
	}

	public void prefetch() {
		state = PREFETCHED;
	}

	public void start() {
		state = STARTED;
	}

	/**
	 * Any state becomes PREFETCHED here, even CLOSED, where JSR-135 players throw
	 * IllegalStateException.
	 */
	public void stop() {
		state = PREFETCHED;
	}

	public void deallocate() {
		state = REALIZED;
	}

	public void close() {
		state = CLOSED;
	}

	public int getState() {
		return state;
	}

	public long setMediaTime(long now) {
		return 0;
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return "image/png";
	}

	public void setLoopCount(int count) {
	}

	/**
	 * The listener is dropped, so no PlayerListener events ever arrive, unlike JSR-135 players,
	 * which report STARTED, STOPPED and others.
	 */
	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public Control getControl(String type) {
		return type.endsWith("VideoControl") ? this : null;
	}

	public Object initDisplayMode(int mode, Object arg) {
		return null;
	}

	public void setDisplayLocation(int x, int y) {
	}

	public void setDisplaySize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getDisplayWidth() {
		return width;
	}

	public int getDisplayHeight() {
		return height;
	}

	public void setVisible(boolean visible) {
	}

	public byte[] getSnapshot(String imageType) throws MediaException {
		int w = 160, h = 120;
		if (imageType != null) {
			for (String part : imageType.split("&")) {
				if (part.startsWith("width=")) w = Integer.parseInt(part.substring(6));
				if (part.startsWith("height=")) h = Integer.parseInt(part.substring(7));
			}
		}
		BufferedImage picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picture.createGraphics();
		g.setPaint(new GradientPaint(0, 0, new Color(0x3366CC), w, h, new Color(0xFFCC66)));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.drawString("stand-in camera " + new java.util.Date(), 4, h / 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(picture, "png", out);
		} catch (IOException e) {
			throw new MediaException(e.getMessage());
		}
		return out.toByteArray();
	}
}
