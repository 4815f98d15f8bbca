/*
 * Shows the 35 symbols of a fixed string as a 7-column grid panel above the bottom of the content
 * area and moves the selected index with the arrow keys. Cells are numbered row by row, so symbol
 * i sits in column i % 7 and row i / 7; both paint and moveSelection rely on this numbering.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SymbolPicker extends UiHelper
{
    public int selected = 0;
    /**
     * Length of the same string that paint draws from; its 35 symbols fill exactly 5 rows of 7.
     */
    private int symbolCount = ".,'?!\"-()@/:_;+&%*=<>£$¥¤[]{}\\~^§#|".length();
    private int columns = 7;


    SymbolPicker()
    {
    }


    public final void paint(Graphics g)
    {
        int textSize = getGlyphHeight(1);
        int step = Math.min(1, (screenWidth - 2 - 7 * textSize) / (7 * 2 + 2));
        int width = columns * (textSize + 2 * step) + 2 * step;
        // The row count rounds up: (35 + 6) / 7 = 5.
        int height = (symbolCount + columns - 1) / columns * (textSize + 2 * step) + 2 * step;
        int y = contentHeight - height - 2;
        int x = (screenWidth - width) / 2;

        g.setColor(0xFFFFFF);
        g.fillRect(x, y, width, height);
        g.setColor(scrollFillColor);

        g.fillRect(x + 1, y - 1, width - 2, 1);
        g.fillRect(x - 1, y + 1, 1, height - 2);
        g.fillRect(x + 1, y + height, width - 2, 1);
        g.fillRect(x + width, y + 1, 1, height - 2);
        g.fillRect(x, y, 1, 1);
        g.fillRect(x + width - 1, y, 1, 1);
        g.fillRect(x, y + height - 1, 1, 1);
        g.fillRect(x + width - 1, y + height - 1, 1, 1);

        for (int i = 0; i < symbolCount; i++)
        {
            int x1 = x + (i % columns) * (textSize + 2 * step) + 2 * step;
            int y1 = y + (i / columns) * (textSize + 2 * step) + 2 * step;
            // Highlight the selected symbol
            if (selected == i)
            {
                g.setColor(accentColor);
                g.fillRect(x1 - step, y1 - step, textSize + 2 * step, textSize + 2 * step);
            }
            g.setColor(0);
            // Each symbol is centred horizontally in its cell, and the line of text is centred
            // vertically.
            drawText(g, ".,'?!\"-()@/:_;+&%*=<>£$¥¤[]{}\\~^§#|".charAt(i) + "", x1 + (textSize) / 2 + step, 
                y1 + (textSize + 2 * step - getGlyphHeight(1)) / 2, 
                Graphics.TOP | Graphics.HCENTER, 1);
        }
    }


    public final boolean moveSelection()
    {
        switch (keyAction)
        {

            case Canvas.LEFT:
                selected = (selected + symbolCount - 1) % symbolCount;
                break;


            case Canvas.RIGHT:
                selected = (selected + 1) % symbolCount;
                break;


            // UP adds the offset of the last row (34 / 7 * 7 = 28) modulo the padded cell count of
            // 35. This steps one row up and wraps from the top row to the bottom: index 3 becomes
            // 31 and index 10 becomes 3. A target that lands in empty cells of a partial last row
            // is clamped to the last symbol.
            case Canvas.UP:
                selected = (selected + (symbolCount - 1) / columns * columns) %
                ((symbolCount + columns - 1) / columns * columns);
                if (selected >= symbolCount) selected = symbolCount - 1;
                break;


            case Canvas.DOWN:
                // DOWN steps 7 cells modulo the padded count, so index 31 wraps to 3.
                selected = (selected + columns) % ((symbolCount + columns - 1) / columns * columns);
                if (selected >= symbolCount) selected = symbolCount - 1;
                break;


            default:
                // Other keys are not consumed, so the caller can handle them.
                return false;
        }

        return true;
    }
}
