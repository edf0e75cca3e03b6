package util;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Assets {

	// Set by the start from the full-screen canvas.
	public static int screenWidth;
	public static int screenHeight;
	// Colour rows of GameView's font: 0 white, 1 cyan.
	public static final int labelFont = 0;
	public static final int highlightFont = 1;

	/**
	 * The PNG at path + ".png" on the classpath, or null after printing the trace.
	 */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path + ".png");
		} catch (IOException exception) {
			exception.printStackTrace();
			return null;
		}
	}
}
