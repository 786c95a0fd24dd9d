/*
 * Stand-in for sdljava's SDLRect (the SDL binding is not served by any registry): a rectangle
 * on a surface.
 */
package sdljava.video;

public class SDLRect {
	public int x;
	public int y;
	public int width;
	public int height;

	public SDLRect() {
	}

	public SDLRect(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public SDLRect(int x, int y, int width, int height) {
		this(x, y);
		this.width = width;
		this.height = height;
	}
}
