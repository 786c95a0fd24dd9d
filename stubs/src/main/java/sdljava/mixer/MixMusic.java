/*
 * Stand-in for sdljava's MixMusic (the SDL binding is not served by any registry): the bytes of
 * a music file.
 */
package sdljava.mixer;

public class MixMusic {
	byte[] data;

	MixMusic(byte[] data) {
		this.data = data;
	}
}
