/*
 * Stand-in for sdljava's SDLVideo (the SDL binding is not served by any registry): creates
 * surfaces in memory.
 */
package sdljava.video;

import java.awt.image.BufferedImage;

public class SDLVideo {

	/** A new black surface without alpha; depth and masks are taken as the pixel format of the screen. */
	public static SDLSurface createRGBSurface(long flags, int width, int height, int depth,
			long rmask, long gmask, long bmask, long amask) {
		// A nonzero amask still gives no alpha here, unlike SDL, which adds an alpha channel.
		return new SDLSurface(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB));
	}
}
