/*
 * Background thread that plays queued sound chunks: addSound appends a chunk, and run removes at
 * most one per 10 ms pass and plays it once on the first free mixer channel. doTerminate or an
 * interrupt ends the loop, and chunks still queued are not played.
 */
package com.ixdano.pipes2x;

import java.util.Vector;

import sdljava.mixer.MixChunk;
import sdljava.mixer.SDLMixer;

 class SoundPlayer extends Thread {
	
	private volatile boolean terminate = false;
	private Vector queue = new Vector();
	private Vector indexes = new Vector();
	
	public int volume = 128;
	
	public void addSound(MixChunk sound, int index) {
		queue.add(sound);
		indexes.add(new Integer(index));
	}
	
	public void doTerminate() {
		terminate = true;
	}
	
	public boolean isTerminated() {
		return terminate;
	}
	
	public void run() {
		while(!terminate) {
			if(queue.size() > 0) {
				MixChunk chunk = (MixChunk)queue.remove(0);
				try {
					SDLMixer.playChannel(-1, chunk, 0);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			//delay, so cpu isnt 100%
			try {
				Thread.sleep(10);
			} catch(InterruptedException ie) {
				terminate = true;
			}
		}
	}
}
