/*
 * Turns one chat thread record, a Hashtable of string fields, into a list row that shows the
 * friend plus up to three extra parts: a new-message counter, the last message text and its time.
 * paintPart and partHeight handle part ids 64, 128 and 256 and hand any other id to ItemRow. FIRE
 * records the friend's uid and runs the row's command.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ChatThreadItem extends ItemRow
{
    private String lastMsgText;
    private String lastMsgTime;
    /**
     * Public count of unread messages; it is also copied into badge and decides whether part 64 is
     * drawn and given any height.
     */
    public int newMsgCount;


    public ChatThreadItem(Hashtable data)
    {
        // friend_uid picks the cached person out of the shared people table; handleAction later
        // reads its uid, and a uid missing from the table leaves person null.
        this.person = (CacheSlot)people.get(data.get("friend_uid"));
        this.lastMsgTime = (String)data.get("last_msg_time");
        String text = (String)data.get("last_msg_text");
        // A missing last_msg_text becomes an empty string before smiley encoding, so part 128
        // always has a string to paint.
        this.lastMsgText = encodeSmileys(text != null ? text : "");
        // parseInt throws NumberFormatException when new_msgs_count is absent or not a decimal
        // number, so the record must carry it.
        this.newMsgCount = Integer.parseInt((String)data.get("new_msgs_count"));
        this.badge = newMsgCount;

        selectedLayout = 389;
        normalLayout = 134;
        visibleMask = normalLayout;
        commandId = 115;
    }


    protected final void paintPart(Graphics g, int partId, int x, int y, int width)
    {
        switch (partId)
        {

            case 64:
                // Nothing is painted at zero, which matches the zero height partHeight returns for
                // this part, so the row leaves no gap.
                if (newMsgCount > 0)
                {
                    g.setColor(0);
                    drawText(
                        g,
                        replaceWithInt(getString(50), "<1>", newMsgCount),
                        x,
                        y,
                        Graphics.LEFT | Graphics.TOP,
                        2);
                }

                break;


            case 128:
                g.setColor(0);
                // Centres the line inside the part: with a glyph height of 14 the part is max(20,
                // 14) + 1 = 21 tall and the text starts (21 - 1 - 14) / 2 = 3 pixels down. The
                // text is ellipsized to the width left after x.
                drawEllipsizedText(
                    g,
                    lastMsgText,
                    x,
                    y + (partHeight(partId) - 1 - getGlyphHeight(1)) / 2,
                    Graphics.LEFT | Graphics.TOP,
                    1,
                    width - x);
                break;


            case 256:
                g.setColor(0x888888);
                drawEllipsizedText(
                    g,
                    lastMsgTime,
                    x,
                    y,
                    Graphics.LEFT | Graphics.TOP,
                    0,
                    width - x);
                break;


            default:
                super.paintPart(g, partId, x, y, width);
                break;
        }
    }


    protected final int partHeight(int partId)
    {
        switch (partId)
        {

            case 64:
                // Zero when there are no new messages, so the counter part takes no space.
                return newMsgCount > 0 ? getGlyphHeight(2) + 1 : 0;


            case 128:
                // At least 20 pixels plus one, even when font 1 is smaller.
                return Math.max(20, getGlyphHeight(1)) + 1;


            case 256:
                return getGlyphHeight(0);


            default:
                return super.partHeight(partId);
        }
    }


    public final boolean handleAction()
    {
        switch (keyAction)
        {

            case Canvas.FIRE:
                // refUserId is set before handleCommand runs, so it is already in place when
                // command 115 is handled.
                refUserId = person.uid;
                handleCommand(commandId);
                return true;


            default:
                // Any other key is left to the list screen by returning false; a highlighted row
                // first refreshes the soft key labels.
                if (highlighted)
                {
                    setLabels(7, 27, -1);
                }

                return false;
        }
    }
}
