/*
 * Stand-in for sdljava's MixChunk (the SDL binding is not served by any registry): a sound read
 * from a WAV file.
 */
package sdljava.mixer;

import javax.sound.sampled.AudioFormat;

public class MixChunk {
	AudioFormat format;
	byte[] data;

	MixChunk(AudioFormat format, byte[] data) {
		this.format = format;
		this.data = data;
	}
}
