/*
 * Captures a still image through the shared static VideoControl, asking for a screen-sized picture
 * first. A SecurityException yields null, and any other failure retries with the default encoding.
 */
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class SnapshotTaker
{
    static Player player;
    static VideoControl videoControl;


    public static byte[] takeSnapshot() throws MediaException
    {
        try
        {
            return videoControl.getSnapshot("width=" + UiHelper.screenWidth +
                "&height=" + UiHelper.contentHeight);
        }
        catch (SecurityException e)
        {
        }
        catch (Throwable e)
        {
            return videoControl.getSnapshot(null);
        }

        return null;
    }
}
