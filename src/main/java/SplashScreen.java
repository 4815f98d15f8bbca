import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends UiHelper
{
    private Image splashImage;
    private OptionMenu subPanel;


    public final void update()
    {
        GameCanvas.screenMode = 2;
        try
        {
            splashImage = Image.createImage(snapshotData, 0, snapshotData.length);
        }
        catch (Exception ex)
        {
        }
    }


    public final void paint(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, contentHeight);

        if (splashImage != null)
        {
            g.drawImage(splashImage, screenWidth / 2, (headerHeight + contentHeight) / 2, Graphics.VCENTER | Graphics.HCENTER);
        }

        drawHeader(g, getString(19));

        if (subPanel != null)
        {
            subPanel.paint(g);
        }
    }


    public final void handleKeys()
    {
        if (subPanel != null)
        {
            if (subPanel.moveSelection())
            {
            }
            else
            {
                switch (keyAction)
                {

                    case -7:
                        subPanel = null;
                        break;


                    case Canvas.FIRE:
                        pickedFileUrl = null;
                        OkApi.queueRequest(11, 0, (subPanel.selectedIndex == 0 ? null : "application"));
                        subPanel = null;
                        break;
                }
            }
        }
        else
        {
            switch (keyAction)
            {

                case -7:
                    pendingCommand = 17;
                    break;


                case Canvas.FIRE:
                    subPanel = new OptionMenu();
                    subPanel.addEntry(61);
                    subPanel.addEntry(62);
                    break;
            }
        }

        if (subPanel != null)
        {
            setLabels(7, 27, -1);
        }
        else
        {
            setLabels(60, 27, -1);
        }
    }
}
