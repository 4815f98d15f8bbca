/*
 * Lists one file as a row with icon 32 and its name. Choosing the row opens a two-entry
 * OptionMenu, and confirming an entry records the file path and queues request 11. While the menu
 * is open, every key goes to it and handleAction returns true, which keeps the list screen from
 * moving its selection.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class FileEntry extends MenuItem
{
    private String path;


    FileEntry(String title, String path, String caption)
    {
        this.label = title;
        this.path = path;
    }


    public final int getHeight()
    {
        // Two pixels taller than the larger of the icon and a line of font 1, so both can be
        // centred vertically.
        return Math.max(getImageHeight(32), getGlyphHeight(1)) + 2;
    }


    public final void paint(Graphics g, int y, int width)
    {
        int height = getHeight();

        if (highlighted)
        {
            g.setColor(accentColor);
            g.fillRect(0, y, width, height);
        }

        g.setColor(0);
        drawImageAnchored(g, 32, 10, y + (height - getImageHeight(32)) / 2, Graphics.LEFT | Graphics.TOP);
        // The label starts 10 pixels past the icon, which sits at x = 10, and is ellipsized to the
        // rest of the row width.
        drawEllipsizedText(
            g,
            label,
            20 + getImageWidth(32),
            y + (height - getGlyphHeight(1)) / 2,
            Graphics.LEFT | Graphics.TOP,
            1,
            width - 20 - getImageWidth(32));
    }


    public final boolean handleAction()
    {
        if (this.submenu != null)
        {
            // moveSelection returning true means the menu used the key for its own navigation, so
            // nothing else happens.
            if (this.submenu.moveSelection())
            {
            }
            else
            {
                switch (keyAction)
                {

                    case -7:
                        this.submenu = null;
                        break;


                    case Canvas.FIRE:
                        // The chosen path goes to pickedFileUrl and snapshotData is cleared before
                        // the request is queued. The first entry sends null as the third argument
                        // and any other entry sends "application". submenu is dropped only after
                        // its selectedIndex has been read.
                        pickedFileUrl = path;
                        snapshotData = null;
                        OkApi.queueRequest(11, 0, (submenu.selectedIndex == 0 ? null : "application"));
                        this.submenu = null;
                        break;
                }
            }

            return true;
        }
        else
        {
            switch (keyAction)
            {

                case Canvas.FIRE:
                    // FIRE on a row with no open menu builds the menu with entries 61 and 62 and
                    // switches the soft labels.
                    this.submenu = new OptionMenu();
                    this.submenu.addEntry(61);
                    this.submenu.addEntry(62);
                    setLabels(7, 27, -1);
                    return true;


                default:
                    if (this.submenu != null)
                    {
                        setLabels(7, 27, -1);
                    }
                    else
                    {
                        setLabels(60, 27, -1);
                    }

                    return false;
            }
        }
    }
}
