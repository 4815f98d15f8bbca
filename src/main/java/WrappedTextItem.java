/*
 * Non-interactive list row that shows text wrapped to the screen width minus 20 and indented 10
 * pixels.
 */
import javax.microedition.lcdui.Graphics;

public final class WrappedTextItem extends MenuItem
{
    private String[] lines;


    public WrappedTextItem(String text)
    {
        this.lines = wrapText(text, screenWidth - 20, 1);
        this.commandId = -1;
    }


    public final int getHeight()
    {
        // One line of font 1 plus a pixel for each wrapped line, plus one more pixel.
        return 1 + lines.length * (getGlyphHeight(1) + 1);
    }


    public final void paint(Graphics g, int y, int width)
    {
        int itemHeight = getHeight();

        if (highlighted)
        {
            g.setColor(accentColor);
            g.fillRect(0, y, width, itemHeight);
        }

        g.setColor(0);
        int textHeight = getGlyphHeight(1);

        for (int i = 0; i < lines.length; i++)
        {
            drawText(g, lines[i], 10, y, Graphics.TOP | Graphics.LEFT, 1);
            y += textHeight + 1;
        }
    }


    public final boolean handleAction()
    {
        // Only sets the soft labels, with 1 as the second label on menu 7 and 27 elsewhere, and
        // returns false so the list handles every key.
        setLabels(-1, currentMenu == 7 ? 1 : 27, -1);
        return false;
    }
}
