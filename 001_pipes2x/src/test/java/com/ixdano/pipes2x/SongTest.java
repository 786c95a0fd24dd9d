package com.ixdano.pipes2x;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class SongTest {

	@Test
	public void aSongTakesArtistAndTitleFromItsId3v1Tag() throws Exception {
		File mp3 = File.createTempFile("song", ".mp3");
		byte[] tag = new byte[128];
		System.arraycopy("TAG".getBytes(), 0, tag, 0, 3);
		System.arraycopy("Long Pipe".getBytes(), 0, tag, 3, 9);
		System.arraycopy("The Plumbers".getBytes(), 0, tag, 33, 12);
		FileOutputStream out = new FileOutputStream(mp3);
		out.write(new byte[1024]);
		out.write(tag);
		out.close();
		Song song = new Song(mp3.getPath());
		assertEquals("The Plumbers - Long Pipe", song.toString());
		assertNotNull(song.getMusic());
	}
}
