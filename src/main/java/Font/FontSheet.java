package Font;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The phone's own font, chosen by a .fnt file holding its face, style and size, drawn in two
 * tones: the upper half of each line in the first colour of a pair, the lower half in the second.
 */
public final class FontSheet {

	Font font;
	int colours[][];

	public static FontSheet load(String path, int colours[][]) throws IOException {
		InputStream in = FontSheet.class.getResourceAsStream(path);
		if (in == null)
			throw new IOException(path);
		StringBuffer text = new StringBuffer();
		for (int c = in.read(); c != -1; c = in.read())
			text.append((char) c);
		in.close();
		int values[] = new int[3];
		int count = 0;
		String fields = text.toString().trim() + " ";
		for (int start = 0, end; count < 3 && (end = fields.indexOf(' ', start)) > 0; start = end + 1)
			values[count++] = Integer.parseInt(fields.substring(start, end).trim());
		FontSheet sheet = new FontSheet();
		sheet.font = Font.getFont(values[0], values[1], values[2]);
		sheet.colours = colours;
		return sheet;
	}

	/**
	 * Draws text centred on x with its top at y in colour pair row, then restores the clip.
	 */
	public void drawString(Graphics g, String text, int x, int y, int row) {
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		int half = font.getHeight() / 2;
		g.setFont(font);
		for (int part = 0; part < 2; part++) {
			g.setClip(clipX, clipY, clipW, clipH);
			if (part == 0)
				g.clipRect(clipX, clipY, clipW, y + half - clipY);
			else
				g.clipRect(clipX, y + half, clipW, clipY + clipH - y - half);
			g.setColor(colours[row][part]);
			g.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
