package com.ixdano.pipes2x;

import sdljava.video.SDLRect;
import sdljava.video.SDLSurface;

/**
 * Represents a single sprite frame in memory.
 */
public final class SpriteFrame {

	/** Clip rectangle describing the frame position. */
	public SDLRect rect;

	/** Surface containing the sprite image. */
	public SDLSurface surface;

	/**
	 * Creates a sprite frame. The rectangle takes the size of the image.
	 *
	 * @param frameRect clip rectangle for the frame
	 * @param image surface containing the image
	 */
	public SpriteFrame(SDLRect frameRect, SDLSurface image) {
		rect = frameRect;
		surface = image;
		// The given rectangle is changed in place, so a caller sharing it sees the new size.
		rect.width = image.getWidth();
		rect.height = image.getHeight();
	}
}
