/*
 * Builds and shows the canvas on the first start and runs its tick loop on a new thread.
 */
package norsarix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class NorsarixMIDlet extends MIDlet {

	private MainCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new MainCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// The loop ends after its current tick.
		canvas.running = false;
	}
}
