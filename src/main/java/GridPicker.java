/*
 * Draws a 10 by 5 grid of 50 smileys, each 20 pixels, in a bordered panel just above the bottom of
 * the content area, and fills the cell at index selected in the accent colour. Indexes run row by
 * row, so cell i is in column i % 10 and row i / 10.
 */
import javax.microedition.lcdui.Graphics;

public final class GridPicker extends UiHelper
{
    public int selected = 0;


    GridPicker()
    {
    }


    public final void paint(Graphics g)
    {
        // Padding per side, at most 5. On a 240-pixel screen it is (240 - 2 - 200) / 22 = 1, which
        // gives a panel 10 * 22 + 2 = 222 wide placed at x = 9.
        int step = Math.min(5, (screenWidth - 2 - 10 * 20) / (10 * 2 + 2));
        int width = 10 * (20 + 2 * step) + 2 * step;
        int height = 5 * (20 + 2 * step) + 2 * step;
        int y = contentHeight - height - 2;
        int x = (screenWidth - width) / 2;

        g.setColor(0x888888);
        g.fillRect(x, y, width, height);
        g.setColor(scrollFillColor);

        // One-pixel lines just outside each edge, plus dots on the four inner corners, give the
        // panel a rounded outline.
        g.fillRect(x + 1, y - 1, width - 2, 1);
        g.fillRect(x - 1, y + 1, 1, height - 2);
        g.fillRect(x + 1, y + height, width - 2, 1);
        g.fillRect(x + width, y + 1, 1, height - 2);
        g.fillRect(x, y, 1, 1);
        g.fillRect(x + width - 1, y, 1, 1);
        g.fillRect(x, y + height - 1, 1, 1);
        g.fillRect(x + width - 1, y + height - 1, 1, 1);

        for (int i = 0; i < 50; i++)
        {
            int x1 = x + (i % 10) * (20 + 2 * step) + 2 * step;
            int y1 = y + (i / 10) * (20 + 2 * step) + 2 * step;
            // Highlight the selected cell
            if (selected == i)
            {
                g.setColor(accentColor);
                g.fillRect(x1 - step, y1 - step, 20 + 2 * step, 20 + 2 * step);
            }
            g.setColor(0);
            drawSmiley(g, i, x1, y1);
        }
    }
}
