/*
 * Stand-in for sdljava's SDLGfx (the SDL binding is not served by any registry): scales surfaces
 * with Java2D.
 */
package sdljavax.gfx;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import sdljava.video.SDLSurface;

public class SDLGfx {

	/** A new surface scaled by the factors, its size rounded to whole pixels. */
	public static SDLSurface zoomSurface(SDLSurface surface, double zoomX, double zoomY, boolean smooth) {
		BufferedImage source = surface.getImage();
		// SDL_gfx flips the image for negative factors; here they give one pixel.
		int width = Math.max(1, (int) Math.floor(source.getWidth() * zoomX + 0.5));
		int height = Math.max(1, (int) Math.floor(source.getHeight() * zoomY + 0.5));
		BufferedImage image = new BufferedImage(width, height, source.getType());
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smooth
				? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g.drawImage(source, 0, 0, width, height, null);
		g.dispose();
		return new SDLSurface(image);
	}
}
