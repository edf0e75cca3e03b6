package game;

import javax.microedition.lcdui.Graphics;

import Font.FontSheet;

public final class TextRenderer {

	// GameView's font, handed on by the start.
	public static FontSheet font;

	/**
	 * Draws text centred on x with its top at y in the font's colour row.
	 */
	public static void drawText(Graphics g, String text, int x, int y, int colourRow) {
		font.drawString(g, text, x, y, colourRow);
	}
}
