/*
 * Builds small MP3 files and checks the artist and title a Song reads from them: an ID3v1 tag at
 * the end, an ID3v2.3 tag in front, or no tag at all. Each file goes to a temporary path, and Song
 * must also return music for it.
 */
package com.ixdano.pipes2x;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class SongTest {

	@Test
	public void aSongTakesArtistAndTitleFromItsId3v1TagElseItsId3v2TagElseKeepsUnknown() throws Exception {
		// audio begins with a frame sync, where the library stops reading ID3v2 frames
		byte[] audio = new byte[1024];
		audio[0] = (byte) 0xFF;
		audio[1] = (byte) 0xFB;
		byte[] tag = new byte[128];
		// An ID3v1 tag is 128 bytes: TAG, then a 30-byte title from offset 3 and a 30-byte artist
		// from offset 33, the rest zero-filled.
		System.arraycopy("TAG".getBytes(), 0, tag, 0, 3);
		System.arraycopy("Long Pipe".getBytes(), 0, tag, 3, 9);
		System.arraycopy("The Plumbers".getBytes(), 0, tag, 33, 12);
		assertSong("The Plumbers - Long Pipe", audio, tag);

		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		frames.write(textFrame("TIT2", "Bent Pipe"));
		frames.write(textFrame("TPE1", "Valve Band"));
		// ID3v2.3 header: version 3, revision 0, no flags, then a four-byte size of which only the
		// last byte is set, enough for frames under 128 bytes.
		byte[] header = { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) frames.size() };
		assertSong("Valve Band - Bent Pipe", header, frames.toByteArray(), audio);

		// Audio alone has no tag, so both fields keep unknown.
		assertSong("unknown - unknown", audio);
	}

	private static byte[] textFrame(String id, String text) {
		// A frame is a 10-byte header of id, four-byte size and two flag bytes, then an encoding
		// byte of 0 and the text; the size counts encoding plus text, so "Bent Pipe" gives 10 and
		// a 20-byte frame.
		byte[] frame = new byte[11 + text.length()];
		System.arraycopy(id.getBytes(), 0, frame, 0, 4);
		frame[7] = (byte) (1 + text.length());
		System.arraycopy(text.getBytes(), 0, frame, 11, text.length());
		return frame;
	}

	/**
	 * Joins the parts in order into a temporary file deleted when the JVM exits.
	 */
	private static void assertSong(String label, byte[]... parts) throws Exception {
		File mp3 = File.createTempFile("song", ".mp3");
		mp3.deleteOnExit();
		FileOutputStream out = new FileOutputStream(mp3);
		for (int i = 0; i < parts.length; i++) out.write(parts[i]);
		out.close();
		Song song = new Song(mp3.getPath());
		assertEquals(label, song.toString());
		assertNotNull(song.getMusic());
	}
}
