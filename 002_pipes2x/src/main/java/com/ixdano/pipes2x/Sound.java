package com.ixdano.pipes2x;

import java.util.Properties;

import sdljava.mixer.MixChunk;
import sdljava.mixer.SDLMixer;

/**
 * Sound effects played through a SoundPlayer thread.
 */
public final class Sound
{
	//indices of sounds to be played asyncronously
	public static int cursorSound = 0;
	public static int turnSound = 1;
	public static int introSound = 2;

	private static SoundPlayer player = null;
	private static MixChunk[] chunks = null;

	public static void init(Properties props) throws Exception
	{
		PipesApp.log("init sfx, loading sounds");

		//initialize chunks
		chunks = new MixChunk[3];

		//load intro sound
		String introSourceFile = props.getProperty("introsound");
		if(introSourceFile != null)
		{
			// The intro sound is loaded once here and is not freed by loadSounds.
			chunks[introSound] = SDLMixer.loadWAV(PipesApp.basePath + introSourceFile);

			PipesApp.log("intro sound loaded: " + introSourceFile);
		}

		PipesApp.log("init SoundPlayer");
		player = new SoundPlayer();
		PipesApp.log("SoundPlayer ready");

		//load volume
		int volume = Integer.parseInt(props.getProperty("soundvolume"));
		player.volume = volume;
		applyVolume();
		PipesApp.log("volume set to: " + volume);

		//start sound thread
		player.start();
	}

	/**
	 * Enqueues a sound to be played asynchronously
	 *
	 * @param soundIndex is the index of the sound chunk to play
	 */
	public static void play(int soundIndex)
	{
		if(player != null && !player.isStopped())
		{
			// Nothing is queued while volume is 0.
			if(chunks[soundIndex] != null && player.volume > 0)	//null if sound error or no sound specified
			{
				player.enqueue(chunks[soundIndex], soundIndex);
			}
		}
	}

	/**
	 * Loads cursor and turn sounds from the passed properties
	 */
	public static void loadSounds(Properties props) throws Exception
	{
		//free previous chunks
		freeChunks(false);

		//load cursor sound
		String cursorSourceFile = props.getProperty("cursorsound");
		if(cursorSourceFile != null)
		{
			chunks[cursorSound] = SDLMixer.loadWAV(PipesApp.basePath + cursorSourceFile);
			
			PipesApp.log("cursorsound set to " + PipesApp.basePath + cursorSourceFile);
		}

		String turnSourceFile = props.getProperty("turnsound");
		if(turnSourceFile != null)
		{
			chunks[turnSound] = SDLMixer.loadWAV(PipesApp.basePath + turnSourceFile);
			
			PipesApp.log("turnsound set to " + PipesApp.basePath + turnSourceFile);
		}
	}

	/**
	 * Without withIntro the last slot, the intro sound at index 2, is kept.
	 */
	private static void freeChunks(boolean withIntro) throws Exception
	{
		int limit = chunks.length;
		if(!withIntro)
		{
			limit--;
		}
		
		//free each chunk
		for(int i = 0; i < limit; i++)
		{
			if(chunks[i] != null)
			{
				SDLMixer.freeChunk(chunks[i]);
				chunks[i] = null;
			}
		}
	}

	public static void close() throws Exception
	{
		PipesApp.log("closing sfx");

		if(player != null && !player.isStopped())
		{
			player.shutdown();
			player.join();
		}

		//free chunks once the player thread has stopped
		freeChunks(true);

		PipesApp.log("sfx closed");

	}

	public static void volumeUp() throws Exception
	{
		// Steps of 32 up to 128: from 100, 132 is reached once and stays, since 132 is not below
		// 128.
		if(player.volume < 128)
		{
			player.volume += 32;
		}
		applyVolume();
	}

	private static void applyVolume() throws Exception
	{
		//apply chunk volume
		SDLMixer.volume(-1, player.volume);

		//apply music volume
		SDLMixer.volumeMusic(player.volume);
	}

	public static void volumeDown() throws Exception
	{
		// Stops at the last value below 32 rather than going negative.
		if(player.volume >= 32)
		{
			player.volume -= 32;
		}
		applyVolume();
	}

	public static int getVolume()
	{
		return player.volume;
	}
}
