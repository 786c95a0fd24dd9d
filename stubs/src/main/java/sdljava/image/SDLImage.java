/*
 * Stand-in for sdljava's SDLImage (the SDL binding is not served by any registry): loads PNG
 * and GIF pictures through ImageIO.
 */
package sdljava.image;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import sdljava.video.SDLSurface;

public class SDLImage {

	public static SDLSurface load(String path) throws IOException {
		BufferedImage read = null;
		try {
			read = ImageIO.read(new File(path));
		} catch (IOException e) {
			// reported below with the path
		}
		if (read == null) {
			throw new IOException("Couldn't load image " + path);
		}
		// Always ARGB here, whereas SDL_image keeps the file's own pixel format.
		BufferedImage image = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(read, 0, 0, null);
		g.dispose();
		return new SDLSurface(image);
	}
}
