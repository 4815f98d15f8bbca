import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// One message of a conversation (menu 14): who wrote it, its text with smileys and its time.
// FIRE opens a menu whose entries lead to deleting the message (15) or marking it as spam (16).
public final class ChatBubble extends ItemRow
{
    public String messageId;
    private String[] lines;
    private String time;


    public ChatBubble(Hashtable data)
    {
        this.person = (CacheSlot)people.get(data.get("from"));
        this.messageId = (String)data.get("id");
        this.time = (String)data.get("time");
        this.lines = wrapText(encodeSmileys((String)data.get("text")), screenWidth - 30, 1);

        selectedLayout = 324;
        normalLayout = 324;
        visibleMask = normalLayout;
    }


    protected final void paintPart(Graphics g, int partId, int x, int y, int width)
    {
        switch (partId)
        {

            case 64:
                g.setColor(0);
                for (int i = 0; i < lines.length; i++)
                {
                    drawText(g, lines[i], x, y + (lineHeight() - 1 - getGlyphHeight(1)) / 2, Graphics.LEFT | Graphics.TOP, 1);
                    y += lineHeight();
                }

                break;


            case 256:
                g.setColor(0x888888);
                drawText(g, time, x, y, Graphics.LEFT | Graphics.TOP, 0);
                break;


            default:
                super.paintPart(g, partId, x, y, width);
                break;
        }
    }


    private int lineHeight()
    {
        return Math.max(20, getGlyphHeight(1)) + 1;
    }


    protected final int partHeight(int partId)
    {
        switch (partId)
        {

            case 64:
                return lines.length * lineHeight();


            case 256:
                return getGlyphHeight(0) + 1;


            default:
                return super.partHeight(partId);
        }
    }


    public final boolean handleAction()
    {
        if (submenu != null)
        {
            if (!submenu.moveSelection())
            {
                switch (keyAction)
                {

                    case -7:
                        submenu = null;
                        break;


                    case Canvas.FIRE:
                        pendingCommand = submenu.selectedIndex == 0 ? 15 : 16;
                        submenu = null;
                        break;
                }
            }

            return true;
        }

        if (keyAction == Canvas.FIRE)
        {
            submenu = new OptionMenu();
            submenu.addEntry(52);
            submenu.addEntry(63);
            return true;
        }

        if (highlighted)
        {
            setLabels(7, 27, -1);
        }

        return false;
    }
}
