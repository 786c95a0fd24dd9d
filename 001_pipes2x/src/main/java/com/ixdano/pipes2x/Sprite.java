/*
 * Pairs an image with its screen rectangle, sizing the passed rectangle itself, not a copy, to the
 * image.
 */
package com.ixdano.pipes2x;

import sdljava.video.SDLRect;
import sdljava.video.SDLSurface;

public class Sprite {
	
	public SDLRect r;
	public SDLSurface img;
	
	public Sprite(SDLRect r, SDLSurface img) {
		this.r = r;
		this.img = img;
		
		this.r.width = img.getWidth();
		this.r.height = img.getHeight();
	}
}
