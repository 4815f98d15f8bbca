import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: loads the resources, shows the canvas and runs the tick loop that drives the
// screens until a screen sets quitting.
public final class Application extends MIDlet implements Runnable {
	/** The running MIDlet. */
	public static Application instance;
	/** The canvas every screen draws on. */
	public static GameCanvas canvas;
	/** Set to end the loop and the MIDlet. */
	public static boolean quitting;
	/** True while the canvas is hidden. */
	public static boolean paused;
	/** Ticks a second. */
	public static int frameRate = 10;

	protected void startApp() {
		if (instance == null) {
			instance = this;
			canvas = new GameCanvas();
			UiHelper.loadResources();
			// The first screen: 24 becomes the root of the screen stack.
			UiHelper.pendingCommand = 24;
			new Thread(this).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
		paused = true;
	}

	protected void destroyApp(boolean unconditional) {
		quitting = true;
	}

	public void run() {
		while (!quitting) {
			long start = System.currentTimeMillis();
			int key = UiHelper.keyAction;
			if (UiHelper.pendingCommand >= 0) {
				while (UiHelper.pendingCommand >= 0 && !quitting) {
					GameCanvas.advanceScreen();
				}
			} else {
				GameCanvas.current.handleKeys();
			}
			// A key pressed while the screen handled the last one waits for the next tick
			if (UiHelper.keyAction == key) {
				UiHelper.keyAction = 0;
			}
			UiHelper.screenTicks++;
			canvas.repaint();
			try {
				Thread.sleep(Math.max(1, 1000 / frameRate - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
			}
		}
		notifyDestroyed();
	}
}
