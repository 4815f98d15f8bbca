import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Row 1 of the friends list (menu 9): all friends or only those online. LEFT, RIGHT or FIRE
// switches and builds the list again in its own slot of the screen stack.
public final class ToggleBar extends MenuItem
{
    /** True: all friends; false: only those online. */
    public static boolean showAll = true;


    public final int getHeight()
    {
        return getGlyphHeight(1) + 6;
    }


    public final void paint(Graphics g, int y, int width)
    {
        int half = width / 2;

        for (int i = 0; i < 2; i++)
        {
            if ((i == 0) == showAll)
            {
                g.setColor(highlighted ? accentColor : panelColor);
                g.fillRect(i * half, y, half, getHeight());
            }

            g.setColor(0);
            drawText(g, getString(i == 0 ? 4 : 29), i * half + half / 2, y + 3, Graphics.HCENTER | Graphics.TOP, 1);
        }
    }


    public final boolean handleAction()
    {
        switch (keyAction)
        {

            case Canvas.LEFT:
            case Canvas.RIGHT:
            case Canvas.FIRE:
                showAll = !showAll;
                GameCanvas.stackDepth--;
                pendingCommand = currentMenu;
                return true;


            default:
                if (highlighted)
                {
                    setLabels(7, 27, -1);
                }

                return false;
        }
    }
}
