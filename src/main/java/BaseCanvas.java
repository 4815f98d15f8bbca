import javax.microedition.lcdui.Canvas;

// The MIDP canvas under GameCanvas: full screen, as the program draws its own soft keys.
public abstract class BaseCanvas extends Canvas {
	protected BaseCanvas() {
		setFullScreenMode(true);
	}
}
