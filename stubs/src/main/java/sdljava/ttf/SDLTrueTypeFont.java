/*
 * Stand-in for sdljava's SDLTrueTypeFont (the SDL binding is not served by any registry): renders
 * text with Java2D.
 */
package sdljava.ttf;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import sdljava.video.SDLColor;
import sdljava.video.SDLSurface;

public class SDLTrueTypeFont {
	private Font font;
	private FontMetrics metrics;

	SDLTrueTypeFont(Font font) {
		this.font = font;
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		metrics = g.getFontMetrics(font);
		g.dispose();
	}

	/** Closes the font; it renders no text after this. */
	public void closeFont() {
		font = null;
	}

	/** A new surface as large as the text: antialiased text in the colour on transparent pixels. */
	public SDLSurface renderTextBlended(String text, SDLColor color) {
		// Empty text gives a surface one pixel wide here; SDL_ttf returns null instead.
		BufferedImage image = new BufferedImage(Math.max(1, metrics.stringWidth(text)), metrics.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		g.setColor(new Color(color.red, color.green, color.blue));
		g.drawString(text, 0, metrics.getAscent());
		g.dispose();
		return new SDLSurface(image);
	}
}
