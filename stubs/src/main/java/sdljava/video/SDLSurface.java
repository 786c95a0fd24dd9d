/*
 * Stand-in for sdljava's SDLSurface (the SDL binding is not served by any registry): a surface
 * held in a Java2D BufferedImage. Pixel values are ARGB ints; a surface without alpha keeps none.
 */
package sdljava.video;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class SDLSurface {
	private BufferedImage image;

	public SDLSurface(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public void freeSurface() {
		image = null;
	}

	public long mapRGB(int r, int g, int b) {
		return mapRGBA(r, g, b, 255);
	}

	public long mapRGBA(int r, int g, int b, int a) {
		if (!image.getColorModel().hasAlpha()) {
			a = 0;
		}
		return ((long) a << 24) | (r << 16) | (g << 8) | b;
	}

	public void fillRect(long color) {
		fillRect(new SDLRect(0, 0, getWidth(), getHeight()), color);
	}

	/** Writes the pixel value as it is, without blending, clipped to the surface. */
	public void fillRect(SDLRect rect, long color) {
		int x0 = Math.max(rect.x, 0);
		int y0 = Math.max(rect.y, 0);
		int w = Math.min(rect.x + rect.width, getWidth()) - x0;
		int h = Math.min(rect.y + rect.height, getHeight()) - y0;
		if (w <= 0 || h <= 0) {
			return;
		}
		int[] pixels = new int[w * h];
		java.util.Arrays.fill(pixels, (int) color);
		image.setRGB(x0, y0, w, h, pixels, 0, w);
	}

	/** Draws the whole surface onto dst at dstRect.x/y; pixels with alpha blend onto dst. */
	public void blitSurface(SDLSurface dst, SDLRect dstRect) {
		Graphics2D g = dst.image.createGraphics();
		g.drawImage(image, dstRect.x, dstRect.y, null);
		g.dispose();
	}

	/** Copies the src part of this surface onto dst at dstRect.x/y. */
	public void blitSurface(SDLRect src, SDLSurface dst, SDLRect dstRect) {
		Graphics2D g = dst.image.createGraphics();
		g.drawImage(image, dstRect.x, dstRect.y, dstRect.x + src.width, dstRect.y + src.height,
				src.x, src.y, src.x + src.width, src.y + src.height, null);
		g.dispose();
	}
}
