/*
 * Wraps one music file: the constructor reads the artist and title from its tags, then loads the
 * file through SDL_mixer for playback, and toString shows "artist - title".
 */
package com.ixdano.pipes2x;

import java.io.File;

import org.farng.mp3.MP3File;
import org.farng.mp3.filename.FilenameTag;
import org.farng.mp3.id3.AbstractID3v2;
import org.farng.mp3.id3.ID3v1;

import sdljava.mixer.MixMusic;
import sdljava.mixer.SDLMixer;

public class Song {

	private MixMusic theMusic = null;
	
	private String theName = "";
	public String artist = "unknown";
	public String songTitle = "unknown";
	
	public Song(String fileName) throws Exception {
		theName = fileName;
		loadTags();
		loadMusic();
	}
	
	/**
	 * Prefers the ID3v1 tag, then ID3v2, then the tag parsed from the file name, where each field
	 * is set only if its frame exists; when none is found, both fields stay "unknown".
	 */
	public void loadTags() throws Exception {
		MP3File mp3file = new MP3File(new File(theName));
        ID3v1 id3v1Tag = mp3file.getID3v1Tag();
        if (id3v1Tag != null) {
           artist = id3v1Tag.getArtist();
           songTitle = id3v1Tag.getSongTitle();
        } else {
	        AbstractID3v2 id3v2Tag = mp3file.getID3v2Tag();
	        if (id3v2Tag != null) {
	           artist = id3v2Tag.getLeadArtist();
	           songTitle = id3v2Tag.getSongTitle();
	        } else {
		        FilenameTag filenameTag = mp3file.getFilenameTag();
		        if(filenameTag != null) {
		        	if(filenameTag.hasFrame("TPE1")) artist = filenameTag.getLeadArtist();
		        	if(filenameTag.hasFrame("TIT2")) songTitle = filenameTag.getSongTitle();
		        }
	        }
		}
	}
	
	/**
	 * Runs after the tags are read, so a file whose tags fail to read throws before any music is
	 * loaded.
	 */
	public void loadMusic() throws Exception {
		theMusic = SDLMixer.loadMUS(theName);
	}
	
	public MixMusic getMusic() {
		return theMusic;
	}
	
	public String getName() {
		return theName;
	}
	
	public String toString() {
		return artist + " - " + songTitle;
	}
}
