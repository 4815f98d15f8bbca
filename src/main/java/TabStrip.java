/*
 * Row of seven tab cards in equal-width columns; MainMenuScreen pins it as its first item. Each
 * tab is a MenuItem built from a string and, for some tabs, a counter. The selected tab gets each
 * key first, and only when it declines do LEFT and RIGHT cycle the selection with wraparound.
 * While highlighted, the strip grows by one text line.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TabStrip extends MenuItem
{
    private int selectedTab;
    public MenuItem[] tabs;


    public TabStrip()
    {
        addTab(new MenuItem(getString(24), 35, 7));
        addTab(new MenuItem(getString(20), 25, 13, newMessagesCount, true));
        // replaceAll strips the <1> placeholder from these strings to leave plain labels; the
        // counts are passed as separate arguments.
        addTab(new MenuItem(replaceAll(getString(48), "<1>", ""), 36, 108, notificationsCount, true));
        addTab(new MenuItem(replaceAll(getString(47), "<1>", ""), 30, 107, discussionsCount));
        addTab(new MenuItem(replaceAll(getString(45), "<1>", ""), 21, 105, guestsCount));
        addTab(new MenuItem(replaceAll(getString(46), "<1>", ""), 29, 106, photoMarksCount));
        addTab(new MenuItem(getString(23), 27, 114));

        selectedTab = 0;
        // Tab 0 starts selected and highlighted.
        tabs[selectedTab].setHighlight(true);
    }


    private void addTab(MenuItem item)
    {
        if (tabs == null)
        {
            tabs = new MenuItem[1];
        }
        else
        {
            MenuItem[] temp = new MenuItem[tabs.length + 1];
            System.arraycopy(tabs, 0, temp, 0, tabs.length);
            tabs = temp;
        }

        tabs[tabs.length - 1] = item;
    }


    public final int getHeight()
    {
        if (highlighted)
        {
            // While the strip is highlighted it is one line of font 1 plus a pixel taller, which
            // makes room for the band painted below the icons.
            return getImageHeight(56) + getGlyphHeight(1) + 3;
        }
        else
        {
            return getImageHeight(56) + 2;
        }
    }


    public final void paint(Graphics g, int y, int width)
    {
        int tabIconHeight = getImageHeight(56);
        int iconTop = y;
        int tabsTop = y + getImageHeight(56) + 2;

        if (highlighted)
        {
            g.setColor(accentColor);
            // Highlights the selected tab's column: on a 240-pixel screen with 7 tabs, tab 2
            // starts at x = 2 * 240 / 7 = 68 and is 240 / 7 = 34 pixels wide.
            g.fillRect(selectedTab * screenWidth / tabs.length, iconTop, screenWidth / tabs.length, tabIconHeight + 2);
            g.fillRect(0, tabsTop, width, getHeight() - getImageHeight(56) - 2);
        }

        for (int i = 0; i < tabs.length; i++)
        {
            // Each card gets its column centre (2i + 1) * W / 2 / 7, for example 85 for tab 2 at W
            // = 240, and its right edge (i + 1) * W / 7. Only the selected tab is drawn active,
            // and only while the strip is highlighted.
            tabs[i].drawCard(g, (2 * i + 1) * screenWidth / 2 / tabs.length, iconTop, (i + 1) * screenWidth / tabs.length, highlighted && selectedTab == i);
        }
    }


    public final boolean handleAction()
    {
        if (tabs[selectedTab].handleAction())
        {
        }
        else
        {
            switch (keyAction)
            {

                case Canvas.LEFT:
                    tabs[selectedTab].setHighlight(false);
                    selectedTab = (selectedTab + tabs.length - 1) % tabs.length;
                    tabs[selectedTab].setHighlight(true);
                    break;


                case Canvas.RIGHT:
                    tabs[selectedTab].setHighlight(false);
                    selectedTab = (selectedTab + 1) % tabs.length;
                    tabs[selectedTab].setHighlight(true);
                    break;


                default:
                    // UP, DOWN and any other key return false, so the list screen moves to another
                    // row.
                    return false;
            }
        }

        return true;
    }
}
