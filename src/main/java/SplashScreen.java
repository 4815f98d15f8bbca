/*
 * Shows the captured snapshot under the header and lets the user send it. update decodes
 * snapshotData into the image that paint centres. FIRE opens a two-entry OptionMenu; confirming an
 * entry clears pickedFileUrl and queues request 11 with the same third argument FileEntry uses,
 * while snapshotData is left in place.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends UiHelper
{
    private Image snapshotImage;
    private OptionMenu albumMenu;


    public final void update()
    {
        GameCanvas.screenMode = 2;
        try
        {
            // Null or undecodable snapshotData is swallowed and snapshotImage stays as it was, so
            // paint may show only the header.
            snapshotImage = Image.createImage(snapshotData, 0, snapshotData.length);
        }
        catch (Exception ex)
        {
        }
    }


    public final void paint(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, contentHeight);

        if (snapshotImage != null)
        {
            // Centred between the bottom of the header and the bottom of the content area; the
            // header is drawn afterwards and covers any overlap.
            g.drawImage(snapshotImage, screenWidth / 2, (headerHeight + contentHeight) / 2, Graphics.VCENTER | Graphics.HCENTER);
        }

        drawHeader(g, getString(19));

        if (albumMenu != null)
        {
            albumMenu.paint(g);
        }
    }


    public final void handleKeys()
    {
        if (albumMenu != null)
        {
            if (albumMenu.moveSelection())
            {
            }
            else
            {
                switch (keyAction)
                {

                    case -7:
                        albumMenu = null;
                        break;


                    case Canvas.FIRE:
                        pickedFileUrl = null;
                        OkApi.queueRequest(11, 0, (albumMenu.selectedIndex == 0 ? null : "application"));
                        albumMenu = null;
                        break;
                }
            }
        }
        else
        {
            switch (keyAction)
            {

                case -7:
                    // Key action -7 with no menu open sets pendingCommand 17.
                    pendingCommand = 17;
                    break;


                case Canvas.FIRE:
                    albumMenu = new OptionMenu();
                    albumMenu.addEntry(61);
                    albumMenu.addEntry(62);
                    break;
            }
        }

        // After every key, the soft labels are set according to whether the menu is open.
        if (albumMenu != null)
        {
            setLabels(7, 27, -1);
        }
        else
        {
            setLabels(60, 27, -1);
        }
    }
}
