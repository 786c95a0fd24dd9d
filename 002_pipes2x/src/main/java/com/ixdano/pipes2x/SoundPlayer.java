/*
 * Plays queued sound chunks on a background thread. enqueue adds a chunk and an index to two
 * parallel lists, and run checks about every 10 ms, taking the oldest chunk and playing it once.
 * shutdown, or an interrupt during the sleep, sets the volatile flag that ends the loop.
 */
package com.ixdano.pipes2x;

import java.util.Vector;

import sdljava.mixer.MixChunk;
import sdljava.mixer.SDLMixer;

final class SoundPlayer extends Thread {
  private volatile boolean stopped = false;

  private Vector pendingChunks = new Vector();

  private Vector pendingIndexes = new Vector();

  public int volume = 128;

  public final void enqueue(MixChunk chunk, int index) {
    this.pendingChunks.add(chunk);
    this.pendingIndexes.add(new Integer(index));
  }

  public final void shutdown() {
    this.stopped = true;
  }

  public final boolean isStopped() {
    return this.stopped;
  }

  @Override
  public final void run() {
    MixChunk chunk;
    while (!this.stopped) {
      if (this.pendingChunks.size() > 0) {
        chunk = (MixChunk) this.pendingChunks.remove(0);
        try {
          // A channel of -1 lets the mixer pick any free channel; the queued index is not used
          // here.
          SDLMixer.playChannel(-1, chunk, 0);
        } catch (Exception e) {
          e.printStackTrace();
        }

      } 
      try {
        sleep(10L);
      } catch (InterruptedException e) {
        this.stopped = true;
      } 
    } 
  }
}
