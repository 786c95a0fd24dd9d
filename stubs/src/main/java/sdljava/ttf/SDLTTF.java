/*
 * Stand-in for sdljava's SDLTTF (the SDL binding is not served by any registry): opens TrueType
 * fonts through Java2D.
 */
package sdljava.ttf;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;

public class SDLTTF {

	public static SDLTrueTypeFont openFont(String path, int size) throws IOException, FontFormatException {
		Font font = Font.createFont(Font.TRUETYPE_FONT, new File(path));
		return new SDLTrueTypeFont(font.deriveFont((float) size));
	}
}
