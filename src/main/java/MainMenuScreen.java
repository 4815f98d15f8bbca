/*
 * Builds and runs the main list screens. update fills items for the menu id in currentMenu; paint
 * lays them out with a pinned upper block and a scrolling lower block; handleKeys passes each key
 * to the selected item before using it for list navigation. Items before splitIndex stay under the
 * header and the rest scroll. paint computes upperHeight, hasScrollUp and canScrollDown, and
 * handleKeys acts on the values from the latest paint. The selected item's submenu, when set, is
 * drawn over the list.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends UiHelper
{
    /**
     * Index into items of the highlighted row; update and handleKeys move the highlight together
     * with it.
     */
    public int selected;
    public MenuItem[] items;
    private String title;
    private int scrollOffset = 0;
    /**
     * Number of leading items pinned above the scrolling area: 1 for the tab strip alone, 2 when a
     * ToggleBar or a person row follows it.
     */
    private int splitIndex = 0;
    /**
     * Both flags are set by paint and are true only when the selected item is taller than the
     * scroll area. hasScrollUp means its top is above the view and canScrollDown means its bottom
     * is below, so UP or DOWN pages through the item instead of moving the selection.
     */
    private boolean hasScrollUp;
    private boolean canScrollDown;
    /**
     * Header height plus the pinned items and their separators, from the latest paint; handleKeys
     * uses it to size a page scroll.
     */
    private int upperHeight;


    public final void update()
    {
        // Each rebuild starts scrolled to the top.
        scrollOffset = 0;

        // The tab strip is added first and pinned by splitIndex = 1; the cases below add the
        // remaining rows.
        addItem(new TabStrip());
        splitIndex = 1;

        // Each case sets GameCanvas.screenMode, the header title and the rows for that menu id.
        switch (currentMenu)
        {

            case 7:
                GameCanvas.screenMode = 0;
                title = getString(24);
                addItem(new ItemRow(userId));
                addItem(new MenuItem(getString(19), 22, 22));
                // String 18 has two placeholders: <1> becomes the friend count and <2> becomes
                // presentCount.
                addItem(new MenuItem(replaceWithInt(replaceWithInt(getString(18), "<1>", friendUids.size()), "<2>", presentCount), 34, 9));
                // The colour argument is red (0xff0000) when birthdayToday is set and black
                // otherwise; the same flag is also passed as the fourth argument.
                addItem(new MenuItem(getString(21), 20, 11, birthdayToday, birthdayToday ? 0xff0000 : 0x000000));
                addItem(new MenuItem(getString(22), 23, 12));
                // The unread count is appended in parentheses and the row turns red only when the
                // count is above zero; for example, 3 gives " (3)".
                addItem(new MenuItem(getString(20) + (newMessagesCount > 0 ? (" (" + newMessagesCount + ")") : ""), 25, 13, false, newMessagesCount > 0 ? 0xff0000 : 0x000000));
                addItem(new MenuItem(getString(66), 38, 21));
                addItem(new MenuItem(getString(96), 26, 32));
                break;


            case 9:
                GameCanvas.screenMode = 1;
                title = getString(28);
                // The ToggleBar added next is pinned together with the tab strip.
                splitIndex = 2;

                addItem(new ToggleBar());

                for (int i = 0; i < friendUids.size(); i++)
                {
                    ItemRow newItem = new ItemRow((String)friendUids.elementAt(i));

                    // Friends with online == 0 are listed only when ToggleBar.showAll is set; the
                    // rows that are kept go in name order.
                    if (ToggleBar.showAll || newItem.person.online != 0)
                    {
                        addSortedItem(newItem);
                    }
                }

                break;


            case 11:
                GameCanvas.screenMode = 1;
                title = getString(21);
                Calendar calendar = Calendar.getInstance();
                // Setting the hour to noon keeps each 24-hour step on the next calendar day, even
                // when a daylight-saving change makes a day 23 or 25 hours long.
                calendar.set(Calendar.HOUR_OF_DAY, 12);

                // Walks 31 days starting today and collects every friend whose birthDay and
                // birthMonth match. Calendar.MONTH is 0-based, so 1 is added before the
                // comparison.
                for (int i = 0; i < 31; i++)
                {
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int month = 1 + calendar.get(Calendar.MONTH);
                    // On to the next day of the window, months at their real length
                    calendar.setTime(new Date(calendar.getTime().getTime() + 24L * 3600 * 1000));

                    for (int j = 0; j < friendUids.size(); j++)
                    {
                        CacheSlot person = (CacheSlot)people.get(friendUids.elementAt(j));
                        if (person.birthDay == day && person.birthMonth == month)
                        {
                            // The second argument is true only for birthdays that fall today (i ==
                            // 0).
                            addItem(new ItemRow(person.uid, i == 0));
                        }
                    }
                }

                // A length of 1 means only the tab strip was added, so no birthday fell in the
                // window and a text row from string 90 is shown instead.
                if (items.length == 1)
                {
                    addItem(new WrappedTextItem(getString(90)));
                }

                break;


            case 12:
                GameCanvas.screenMode = 1;
                title = getString(22);
                addItem(new MenuItem(replaceWithInt(getString(47), "<1>", discussionsCount), 30, 107));
                addItem(new MenuItem(replaceWithInt(getString(45), "<1>", guestsCount), 21, 105));
                addItem(new MenuItem(replaceWithInt(getString(46), "<1>", photoMarksCount), 29, 106));
                addItem(new MenuItem(replaceWithInt(getString(48), "<1>", notificationsCount), 26, 108));
                addItem(new MenuItem(replaceWithInt(getString(49), "<1>", activitiesCount), 24, 109));
                break;


            case 13:
                GameCanvas.screenMode = 1;
                title = getString(75);

                for (int i = 0; i < threads.size(); i++)
                {
                    addItem(new ChatThreadItem((Hashtable)threads.elementAt(i)));
                }

                // Same empty check for threads: a length of 1 means no ChatThreadItem was added
                // after the tab strip.
                if (items.length == 1)
                {
                    addItem(new WrappedTextItem(getString(89)));
                }

                break;


            case 14:
                GameCanvas.screenMode = 2;
                title = getString(20);
                // The chat partner's row becomes the second pinned item.
                addItem(new ItemRow(refUserId));
                splitIndex = 2;
                // messages is walked from its last element to its first, so element 0 ends up in
                // the bottom row, where the initial selection lands.
                for (int i = messages.size() - 1; i >= 0; i--)
                {
                    addItem(new ChatBubble((Hashtable)messages.elementAt(i)));
                }

                break;


            case 21:
                GameCanvas.screenMode = 1;
                title = getString(66);
                addItem(new ModeToggle(getString(67), 0));
                addItem(new CycleItem(getString(68), 27, 1, 6, 69));
                break;


            case 22:
                GameCanvas.screenMode = 1;
                title = getString(77);
                addItem(new MenuItem(getString(79), 22, 17));
                for (int i = 0; i < 1; i++)
                {
                    if (i == 0 || System.getProperty("fileconn.dir.memorycard") != null)
                    {
                        String s = System.getProperty("fileconn.dir.photos");

                        if (i == 1)
                        {
                            s = System.getProperty("fileconn.dir.memorycard") +
                                s.substring(s.indexOf('/', 1) + 1);
                        }

                        if (s == null || s.length() == 0)
                        {
                            s = "file:///c:/";
                        }

                        FileConnection conn = null;
                        try
                        {
                            conn = (FileConnection)Connector.open(s, Connector.READ);
                            // list("*", true) also returns hidden entries. Names ending in '/' are
                            // directories and are left out; each file row gets the directory URL
                            // followed by its name.
                            Enumeration entr = conn.list("*", true);

                            while (entr.hasMoreElements())
                            {
                                String e = (String)entr.nextElement();
                                if (!e.endsWith("/"))
                                {
                                    addItem(new FileEntry(e, s + e, null));
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            // Any failure while opening or listing sets pendingCommand to 23; rows
                            // added before the failure stay in items.
                            if (i == 0)
                            {
                                pendingCommand = 23;
                            }
                        }
                        finally
                        {
                            try
                            {
                                conn.close();
                            }
                            catch (Exception ex)
                            {
                            }
                        }
                    }
                }

                break;
        }

        // The chat view starts on its last row. Other menus start on the first row after the tab
        // strip, or on the strip itself when nothing else was added.
        if (currentMenu == 14)
        {
            selected = items.length - 1;
        }
        else
        {
            selected = Math.min(1, items.length - 1);
        }

        items[selected].setHighlight(true);
    }


    /**
     * Grows items by one slot per call and copies the whole array each time, so building n rows
     * copies O(n²) references. The order of calls is the display order.
     */
    public final void addItem(MenuItem item)
    {
        if (items == null)
        {
            items = new MenuItem[1];
        }
        else
        {
            MenuItem[] temp = new MenuItem[items.length + 1];
            System.arraycopy(items, 0, temp, 0, items.length);
            items = temp;
        }

        items[items.length - 1] = item;
    }


    /**
     * Inserts a person row so that rows from index 2 on stay in ascending order of "firstName
     * lastName" under String.compareTo, which is case-sensitive and compares UTF-16 code units.
     * The scan starts at 2 to pass over the tab strip and ToggleBar, and it casts every later
     * entry to ItemRow, so it relies on those two being in place and on every later row being an
     * ItemRow.
     */
    private void addSortedItem(ItemRow item)
    {
        int position = 0;
        String s = item.person.firstName + " " + item.person.lastName;

        // With no list yet, the item becomes the only entry, at position 0.
        if (items == null)
        {
            items = new MenuItem[1];
        }
        else
        {
            MenuItem[] temp = new MenuItem[items.length + 1];

            // Stops at the first existing name that is not smaller than the new one, so a
            // duplicate name goes in before its twin. Example: with "Ann B" and "Zed C" at 2 and
            // 3, "Max D" passes index 2, stops at 3, takes that slot and pushes "Zed C" to 4.
            for (position = 2; position < items.length && s.compareTo(((ItemRow)items[position]).person.firstName + " " + ((ItemRow)items[position]).person.lastName) > 0; position++)
            {
            }

            System.arraycopy(items, 0, temp, 0, position);
            System.arraycopy(items, position, temp, position + 1, items.length - position);
            items = temp;
        }

        items[position] = item;
    }


    public final void paint(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, contentHeight);

        drawHeader(g, title);
        int itemsPosition = headerHeight;
        upperHeight = itemsPosition;
        int totalItemsHeight = 0;
        int totalHiddenItemsHeight = 0;

        // First pass: pinned items add to upperHeight and the rest add to totalItemsHeight;
        // scrolling items above selected also add to totalHiddenItemsHeight. Each height includes
        // a 1-pixel separator.
        for (int i = 0; i < items.length; i++)
        {
            int itemHeight = items[i].getHeight() + 1;

            if (i < splitIndex)
            {
                upperHeight += itemHeight;
            }
            else
            {
                totalItemsHeight += itemHeight;

                if (i < selected)
                {
                    totalHiddenItemsHeight += itemHeight;
                }
            }
        }

        // The last row's separator is not counted in the scrollable height.
        totalItemsHeight--;

        boolean hasScrollBar = false;

        if (upperHeight + totalItemsHeight > contentHeight)
        {
            hasScrollBar = true;
        }

        // With no overflow, or when the selection is a pinned item, the list is shown from the top
        // and both page flags clear.
        if (!(hasScrollBar && (selected >= splitIndex)))
        {
            scrollOffset = 0;
            hasScrollUp = false;
            canScrollDown = false;
        }
        else
        {
            int selectedItemHeight = items[selected].getHeight();
            int scrollAreaHeight = contentHeight - upperHeight;
            // First clamps scrollOffset into the scroll range, then into the window that keeps the
            // selected item in view. Example: area 100, hidden 150 and selected height 30 give
            // bounds [80, 150], so an offset of 0 becomes 80 and the item sits at the bottom. For
            // an item 130 tall the bounds are [150, 180], and part of the item stays off screen.
            scrollOffset = Math.max(0, scrollOffset);
            scrollOffset = Math.min(scrollOffset, totalItemsHeight - scrollAreaHeight);
            scrollOffset = Math.max(scrollOffset, Math.min(totalHiddenItemsHeight, totalHiddenItemsHeight + selectedItemHeight - scrollAreaHeight));
            scrollOffset = Math.min(scrollOffset, Math.max(totalHiddenItemsHeight, totalHiddenItemsHeight + selectedItemHeight - scrollAreaHeight));
            hasScrollUp = (scrollOffset > totalHiddenItemsHeight);
            canScrollDown = (scrollOffset + scrollAreaHeight < totalHiddenItemsHeight + selectedItemHeight);
        }

        int itemWidth = screenWidth;

        for (int i = 0; i < items.length; i++)
        {
            // On entering the scrolling part, clips to the area below the pinned rows, shifts by
            // the offset and leaves 10 pixels on the right for the scroll bar.
            if (i == splitIndex && hasScrollBar)
            {
                g.setClip(0, itemsPosition, screenWidth, contentHeight - itemsPosition);
                itemsPosition -= scrollOffset;
                itemWidth -= 10;
            }

            // Rows wholly outside the clip are not painted, but their height and separator still
            // advance the position.
            if (itemsPosition + (items[i].getHeight() + 1) < g.getClipY() ||
                itemsPosition >= g.getClipY() + g.getClipHeight())
            {
                itemsPosition += items[i].getHeight() + 1;
                continue;
            }

            items[i].paint(g, itemsPosition, itemWidth);

            // Each painted row is followed by a 1-pixel separator in panelColor.
            itemsPosition += items[i].getHeight();
            g.setColor(panelColor);
            g.fillRect(0, itemsPosition, itemWidth, 1);
            itemsPosition++;
        }

        if (hasScrollBar)
        {
            drawScrollBar(g, upperHeight, contentHeight - upperHeight, scrollOffset, contentHeight - upperHeight, totalItemsHeight);
        }

        // The selected item's open submenu is painted last, so it covers the list.
        if (items[selected].submenu != null)
        {
            items[selected].submenu.paint(g);
        }
    }


    public final void handleKeys()
    {
        // The selected item sees every key first; only when its handleAction returns false does
        // the list handle the key.
        if (items[selected].handleAction())
        {
        }
        else
        {
            switch (keyAction)
            {

                case -7:
                    // Key action -7 sets pendingCommand 25 on menu 7 and runs command 111 on any
                    // other menu.
                    if (currentMenu == 7)
                    {
                        pendingCommand = 25;
                    }
                    else
                    {
                        handleCommand(111);
                    }

                    break;


                case Canvas.UP:
                    // A tall selected item is paged first. The step is the scroll area height less
                    // one line of font 1, so one line stays visible across pages, and the next
                    // paint re-clamps the result.
                    if (hasScrollUp)
                    {
                        scrollOffset -= contentHeight - upperHeight - getGlyphHeight(1);
                    }
                    else
                    {
                        items[selected].setHighlight(false);
                        // Otherwise the highlight moves up one row, wrapping from the first row to
                        // the last; DOWN below mirrors this.
                        if (selected > 0)
                        {
                            selected--;
                        }
                        else
                        {
                            selected = items.length - 1;
                        }

                        items[selected].setHighlight(true);
                    }

                    break;


                case Canvas.DOWN:
                    if (canScrollDown)
                    {
                        scrollOffset += contentHeight - upperHeight - getGlyphHeight(1);
                    }
                    else
                    {
                        items[selected].setHighlight(false);

                        if (selected < items.length - 1)
                        {
                            selected++;
                        }
                        else
                        {
                            selected = 0;
                        }

                        items[selected].setHighlight(true);
                    }

                    break;


                case Canvas.LEFT:
                    items[selected].setHighlight(false);
                    // LEFT jumps to index 1, the first row after the tab strip, or to 0 in a
                    // one-item list; RIGHT jumps to the last row.
                    selected = Math.min(1, items.length - 1);
                    items[selected].setHighlight(true);
                    break;


                case Canvas.RIGHT:
                    items[selected].setHighlight(false);
                    selected = items.length - 1;
                    items[selected].setHighlight(true);
                    break;


                default:
                    // A setting of 0 in recordData[1] turns auto-refresh off. Otherwise command
                    // 114 runs once the chosen interval has passed since lastSyncTime and no key
                    // has been seen for 15 seconds; for example, setting 3 waits 600000 ms, which
                    // is 10 minutes.
                    if (recordData[1] > 0)
                    {
                        // Auto-refresh intervals in milliseconds, indexed by the stored setting
                        long[] interval = { 0L, 3600000L, 1800000L, 600000L, 300000L, 60000L };
                        if (lastSyncTime + interval[recordData[1]] < System.currentTimeMillis() && GameCanvas.lastKeyTime + 15 * 1000 < System.currentTimeMillis())
                        {
                            handleCommand(114);
                        }
                    }

                    break;
            }
        }
    }
}
