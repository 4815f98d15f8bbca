/*
 * Shows a live camera preview and takes a snapshot on request. On the first tick it creates and
 * realizes a capture player, trying image capture first and then video. It binds a direct video
 * control to the application canvas, then sizes, positions and starts the preview. The player and
 * control are static fields of SnapshotTaker and are only built when null. Confirming, cancelling
 * or a setup failure sets pendingCommand, and that pending command then hides the video and
 * releases the player.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VideoControl;

public final class CameraCapture extends UiHelper
{
	public CameraCapture() {}

	public final void update()
	{
		GameCanvas.frameRate = 2;
		setLabels(57, 27, -1);
	}

	public final void handleKeys()
	{
		if (screenTicks == 1)
		{
			try
			{
				if (SnapshotTaker.player == null)
				{
					try
					{
						SnapshotTaker.player = Manager.createPlayer("capture://image");
					}
					catch (Exception e)
					{
						SnapshotTaker.player = Manager.createPlayer("capture://video");
					}
					SnapshotTaker.player.realize();
				}
				if (SnapshotTaker.videoControl == null)
				{
					SnapshotTaker.videoControl = (VideoControl) SnapshotTaker.player.getControl("VideoControl");
					SnapshotTaker.videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, Application.canvas);
				}
				SnapshotTaker.videoControl.setDisplaySize(215, 283);
				// The preview is centred horizontally, and vertically in the space below the
				// header, clamped so it never starts above the header; e.g. contentHeight 320,
				// headerHeight 20, height 283 gives 20 + (320-20-283)/2 = 28.
				SnapshotTaker.videoControl.setDisplayLocation((screenWidth - SnapshotTaker.videoControl.getDisplayWidth()) / 2, headerHeight + Math.max(0, (contentHeight - headerHeight - SnapshotTaker.videoControl.getDisplayHeight()) / 2));
				SnapshotTaker.videoControl.setVisible(true);
				SnapshotTaker.player.prefetch();
				SnapshotTaker.player.start();
			}
			catch (Exception e)
			{
				pendingCommand = 18;
			}
		}
		// A setup that failed (18) goes on to release the player and the video below.
		if (pendingCommand >= 0 && screenTicks > 1 || pendingCommand < 0 && screenTicks <= 1)
		{
			return;
		}
		if (pendingCommand < 0 && keyAction == Canvas.FIRE)
		{
			byte[] data = null;
			// Any Throwable from the snapshot, as well as an empty array, ends up as command 19.
			try
			{
				data = SnapshotTaker.takeSnapshot();
			}
			catch (Throwable t) {}
			if (data != null && data.length > 0)
			{
				snapshotData = data;
				pendingCommand = 20;
			}
			else
			{
				pendingCommand = 19;
			}
		}
		else if (pendingCommand < 0 && keyAction == -7)
		{
			pendingCommand = 7;
		}
		if (pendingCommand < 0)
		{
			return;
		}
		try
		{
			// Each player call has its own try, so a failing stop still lets deallocate and close
			// run. Clearing both fields makes the next visit rebuild them.
			if (SnapshotTaker.videoControl != null)
			{
				SnapshotTaker.videoControl.setVisible(false);
				SnapshotTaker.videoControl = null;
			}
			if (SnapshotTaker.player != null)
			{
				try
				{
					SnapshotTaker.player.stop();
				}
				catch (Exception e) {}
				try
				{
					SnapshotTaker.player.deallocate();
				}
				catch (Exception e) {}
				try
				{
					SnapshotTaker.player.close();
				}
				catch (Exception e) {}
				SnapshotTaker.player = null;
			}
		}
		catch (Exception e) {}
	}

	public final void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, screenWidth, contentHeight);
		drawHeader(g, getString(19));
	}
}
