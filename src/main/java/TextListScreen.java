/*
 * Full-screen scrollable text page whose content lives in static fields. show or showById sets the
 * title, the wrapped lines, the soft key labels and two command ids, and any instance then paints
 * and handles keys from that state. FIRE runs okTarget and key action -7 runs backTarget.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextListScreen extends UiHelper
{
    private static String title;
    private static String[] lines;
    private static int scroll;
    private static int okTarget;
    private static int backTarget;


    public static void showById(int titleId, int messageId, int okLabel, int okCmd,
        int backLabel, int backCmd)
    {
        show(getString(titleId), getString(messageId), okLabel, okCmd, backLabel, backCmd);
    }


    public static void show(String title, String text, int okLabel, int okCmd,
        int backLabel, int backCmd)
    {
        TextListScreen.title = title;
        // Wrapped in font 1 to 12 pixels less than the screen width.
        lines = wrapText(
            text,
            screenWidth - 10 - 2,
            1);
        scroll = 0;
        okTarget = okCmd;
        backTarget = backCmd;

        // A negative command hides its soft label by passing -1 instead.
        if (okCmd < 0) okLabel = -1;
        if (backCmd < 0) backLabel = -1;
        setLabels(okLabel, backLabel, -1);
    }


    public final void paint(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, contentHeight);
        drawHeader(g, title);
        int lineHeight = getGlyphHeight(1) + 1;
        boolean hasScroll = false;
        int lineCount = lines.length;
        int height = 1 + lineCount * lineHeight;

        // When the text does not fit, only the whole lines that fit are shown, and scroll is
        // clamped so the last page is full. Example: content 300, header 30, line height 15 and 25
        // lines give 376 > 270, so 17 lines fit, the height is 256 and scroll is capped at 8.
        if (height > contentHeight - headerHeight)
        {
            hasScroll = true;
            lineCount = (contentHeight - 1 - headerHeight) / lineHeight;
            height = 1 + lineCount * lineHeight;

            if (scroll + lineCount > lines.length)
                scroll = lines.length - lineCount;
        }
        else
        {
            scroll = 0;
        }

        // Centres the block between the header and the bottom; in the example above, y = (300 -
        // 256 + 30) / 2 = 37.
        int y = (contentHeight - height + headerHeight) / 2;

        if (hasScroll)
        {
            drawScrollBar(g, y, height, scroll, lineCount, lines.length);
        }

        g.setColor(0);
        for (int i = scroll; i < scroll + lineCount; i++)
        {
            drawText(g, lines[i], (screenWidth - (hasScroll ? 10 : 0)) / 2, y, Graphics.HCENTER | Graphics.TOP, 1);
            y += lineHeight;
        }
    }


    public final void handleKeys()
    {
        // A held key takes precedence over the last pressed one
        int key = heldKey;
        if (key == 0)
        {
            key = keyAction;
        }

        switch (key)
        {

            case -7:
                handleCommand(backTarget);
                break;


            case Canvas.UP:
                if (scroll > 0)
                    scroll--;
                break;


            case Canvas.DOWN:
                // DOWN has no upper bound here; the next paint pulls scroll back into range.
                scroll++;
                break;


            case Canvas.FIRE:
                handleCommand(okTarget);
                break;
        }
    }
}
