/*
 * Keeps the game's sound effects in a three-slot array and hands playback to a SoundPlayer thread.
 * init must run first: it creates the array, loads the intro sound, starts the player and applies
 * the saved volume. Skin changes later swap the cursor and turn sounds through loadSounds, and
 * close stops the thread before freeing every slot.
 */
package com.ixdano.pipes2x;

import java.util.Properties;

import sdljava.mixer.MixChunk;
import sdljava.mixer.SDLMixer;

public class SFX {
	public static int CURSOR_SOUND = 0;
	public static int TURN_SOUND = 1;
	public static int INTRO_SOUND = 2;

	private static SoundPlayer soundPlayer = null;
	private static MixChunk[] sounds = null;

	public static void init(Properties properties) throws Exception{
		Res.log("init sfx, loading sounds");
	  sounds = new MixChunk[3];
	  //load intro sound
	  String sound = properties.getProperty("introsound");
	  if (sound != null){
		sounds[INTRO_SOUND] = SDLMixer.loadWAV(Res.basePath + sound);
	    Res.log("intro sound loaded: "+sound);
	  }
	  Res.log("init SoundPlayer");
	  soundPlayer = new SoundPlayer();
	  Res.log("SoundPlayer ready");

	  int volume =  Integer.parseInt(properties.getProperty("soundvolume"));
	  soundPlayer.volume = volume;
	  setVolume();
	  Res.log("volume set to: "+volume);

	  soundPlayer.start();
	}

	public static void playSound(int index){
	    // A sound is queued only while the player thread is running, its slot is loaded and the
	    // volume is above zero; any other request is silently dropped.
	    if (soundPlayer != null && !soundPlayer.isTerminated() && sounds[index] != null && soundPlayer.volume > 0){
	    	soundPlayer.addSound(sounds[index], index);
	    }
	}

	public static void loadSounds(Properties properties) throws Exception{
	  clean(false);

	  String sound = properties.getProperty("cursorsound");
	  if (sound != null){
		sounds[CURSOR_SOUND] = SDLMixer.loadWAV(Res.basePath + sound);
	    Res.log("cursorsound set to "+Res.basePath+sound);
	  }
	  sound = properties.getProperty("turnsound");
	  if (sound != null){
	    sounds[TURN_SOUND] = SDLMixer.loadWAV(Res.basePath + sound);
	    Res.log("turnsound set to "+Res.basePath+sound);
	  }
	}

	/**
	 * With all false the loop stops one slot short, so the intro sound in the last slot survives a
	 * skin change.
	 */
	public static void clean(boolean all) throws Exception{
	  int index = sounds.length;
	  if (!all)
		index--;
	  for (int i=0; i < index; i++){
		  if (sounds[i] != null) {
			  SDLMixer.freeChunk(sounds[i]);
			  sounds[i] = null;
		  }
	  }
	}

	public static void close() throws Exception{
	  Res.log("closing sfx");
	  if (soundPlayer != null && !soundPlayer.isTerminated()){
	    soundPlayer.doTerminate();
	    // Waits for the player thread to finish before the sounds are freed.
	    soundPlayer.join();
	  }
	  clean(true);
	  Res.log("sfx closed");
	}

	/**
	 * Adds 32 only while the volume is below 128, so a volume that starts at a multiple of 32
	 * stops at 128.
	 */
	public static void volumeUp() throws Exception{
    if(soundPlayer.volume < 128)
      soundPlayer.volume += 32;      
	  setVolume();
	}
	private static void setVolume() throws Exception{
		// Channel -1 applies the level to every mixer channel, and the music gets the same level.
		SDLMixer.volume(-1, soundPlayer.volume);
    SDLMixer.volumeMusic(soundPlayer.volume);
	}

	public static void volumeDown() throws Exception{
    if (soundPlayer.volume >= 32)
      soundPlayer.volume -= 32;
	  setVolume();
	}

	public static int getVolume(){
		return soundPlayer.volume;
	}

}
