/*
 * Stand-in for sdljava's SDLColor (the SDL binding is not served by any registry): an RGB colour
 * for text.
 */
package sdljava.video;

public class SDLColor {
	public final int red;
	public final int green;
	public final int blue;

	public SDLColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
}
