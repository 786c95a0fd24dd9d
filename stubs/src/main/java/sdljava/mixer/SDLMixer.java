/*
 * Stand-in for sdljava's SDLMixer (the SDL binding is not served by any registry): reads WAV
 * sounds and plays them through javax.sound where the machine has an audio output; where it has
 * none, nothing sounds. Volumes run from 0 to 128, as in SDL_mixer.
 */
package sdljava.mixer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SDLMixer {
	private static int volume = 128;
	private static int musicVolume = 128;

	public static MixChunk loadWAV(String path) throws IOException, UnsupportedAudioFileException {
		AudioInputStream in = AudioSystem.getAudioInputStream(new File(path));
		byte[] data = in.readAllBytes();
		in.close();
		return new MixChunk(in.getFormat(), data);
	}

	public static void freeChunk(MixChunk chunk) {
		chunk.data = null;
	}

	/** Plays the chunk loops + 1 times; the channel is any free one. */
	public static void playChannel(int channel, MixChunk chunk, int loops) {
		// The channel is ignored here, unlike SDL_mixer, which uses it unless it is -1.
		try {
			final Clip clip = AudioSystem.getClip();
			clip.open(chunk.format, chunk.data, 0, chunk.data.length);
			if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
				FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
				gain.setValue(Math.max(gain.getMinimum(), (float) (20 * Math.log10(volume / 128.0))));
			}
			clip.addLineListener(event -> {
				if (event.getType() == LineEvent.Type.STOP) {
					clip.close();
				}
			});
			clip.loop(loops);
		} catch (LineUnavailableException | IllegalArgumentException e) {
			// no audio output on this machine
		}
	}

	/** Sets the volume, 0..128, of the sounds played next. */
	public static void volume(int channel, int v) {
		volume = v;
	}

	public static void volumeMusic(int v) {
		musicVolume = v;
	}

	public static MixMusic loadMUS(String path) throws IOException {
		return new MixMusic(Files.readAllBytes(Paths.get(path)));
	}
}
