/*
 * Models one board tile as four open/closed flags in up, right, down, left order, plus a shape
 * type and a rotation index that selects one of four images. The constructor sets the flags to the
 * shape's unrotated pattern, and rotateLeft and rotateRight turn the flags and the image index
 * together. computeType works the other way: from arbitrary flags it derives the shape, then finds
 * the image index by rotating a fresh template until it matches. The fits methods test whether two
 * neighbours have facing openings.
 */
package com.ixdano.pipes2x;

import sdljava.video.SDLSurface;

public class Tile {
	
	public static final int CROSSING_TILE = 0;
	public static final int PIPE_TILE = 1;
	public static final int END_TILE = 2;
	public static final int CORNER_TILE = 3;
	public static final int SPLITTER_TILE = 4;
	
	public static final int NONETILE = -1;
	
	public static final int SIDE_UP = 0; //tile has a fixed array order!
	public static final int SIDE_RIGHT = 1;
	public static final int SIDE_DOWN = 2;
	public static final int SIDE_LEFT = 3;
	
	//1 = open side, 0 = closed side
	private static final int[] DEFAULT_CROSSING = {1,1,1,1};
	private static final int[] DEFAULT_PIPE = {1,0,1,0};
	private static final int[] DEFAULT_END = {1,0,0,0};
	private static final int[] DEFAULT_CORNER = {1,1,0,0};
	private static final int[] DEFAULT_SPLITTER = {1,1,0,1};
	private static final int[] DEFAULT_NONETILE = {0,0,0,0};
	
	private boolean active = false;
	private int imageIndex = 0;
	
	private int type = NONETILE;
	/**
	 * Each element is 0 or 1, because getOpenEnds counts openings by summing them.
	 */
	public int[] sides = null;
	
	SDLSurface[] imagesActive = null;
	SDLSurface[] imagesInActive = null;
	
	public int creationFailed = 0;
	
	public Tile parentTile = null;
	
	public int x = -1;
	public int y = -1;
	
	/**
	 * computeType passes x and y of -1 for throwaway templates; a type outside the listed
	 * constants leaves all sides closed.
	 */
	public Tile(int type, int x, int y) {
		this.type = type;
		this.x = x;
		this.y = y;
		
		imagesActive = Res.getTileImages(type, true);
		imagesInActive = Res.getTileImages(type, false);
		
		sides = new int[4];
		
		switch(type) {
			case NONETILE:
				System.arraycopy(DEFAULT_NONETILE, 0, sides, 0, 4);
				break;
			case CROSSING_TILE:
				System.arraycopy(DEFAULT_CROSSING, 0, sides, 0, 4);
				break;
			case PIPE_TILE:
				System.arraycopy(DEFAULT_PIPE, 0, sides, 0, 4);
				break;
			case END_TILE:
				System.arraycopy(DEFAULT_END, 0, sides, 0, 4);
				break;
			case CORNER_TILE:
				System.arraycopy(DEFAULT_CORNER, 0, sides, 0, 4);
				break;
			case SPLITTER_TILE:
				System.arraycopy(DEFAULT_SPLITTER, 0, sides, 0, 4);
				break;
		}
	}
	
	public boolean isSplitter() {
		if(type == SPLITTER_TILE) return true;
		return false;
	}
	
	public boolean isCrossing() {
		if(type == CROSSING_TILE) return true;
		return false;
	}
	
	public boolean isEnd() {
		if(type == END_TILE) return true;
		return false;
	}
	
	/**
	 * Example: sides {0,1,1,0} have two open sides that are not opposite, so the tile becomes a
	 * corner; the template {1,1,0,0} needs three left turns to match, taking its index from 0 to
	 * 3, 2 and then 1. A tile with no open sides ends the process.
	 */
	public void computeType() {
		int openCount = 0;
		
		for(int i=0;i<sides.length;i++) {
			if(sides[i] == 1) openCount++;
		}
		
		Tile comp = null;
		switch(openCount) {
			case 4:
				type = CROSSING_TILE;
				comp = new Tile(CROSSING_TILE,-1,-1);
				fitTile(this, comp);
				imageIndex = comp.imageIndex;
				break;
			case 3:
				type = SPLITTER_TILE;
				comp = new Tile(SPLITTER_TILE,-1,-1);
				fitTile(this, comp);
				imageIndex = comp.imageIndex;
				break;
			case 2:
				// Two opposite openings make a straight pipe; any other pair makes a corner.
				if((sides[SIDE_UP] == 1 && sides[SIDE_DOWN] == 1) || (sides[SIDE_RIGHT] == 1 && sides[SIDE_LEFT] == 1)) {
					type = PIPE_TILE;
					comp = new Tile(PIPE_TILE,-1,-1);
				} else {
					type = CORNER_TILE;
					comp = new Tile(CORNER_TILE,-1,-1);
				}
				fitTile(this, comp);
				imageIndex = comp.imageIndex;
				break;
			case 1:
				type = END_TILE;
				comp = new Tile(END_TILE,-1,-1);
				fitTile(this, comp);
				imageIndex = comp.imageIndex;
				break;
			case 0:
				System.err.println("tile with no exit: " + this);
				System.exit(-1);
				break;
		}
		
		imagesActive = Res.getTileImages(type, true);
		imagesInActive = Res.getTileImages(type, false);
	}
	
	/**
	 * Turns t2 left until its flags equal t1's, which ends only if t1's pattern is a rotation of
	 * t2's; computeType ensures this by choosing the type from the open count and layout. Tiles of
	 * different types exit the process first.
	 */
	public void fitTile(Tile t1, Tile t2) {
		if(t1.type != t2.type) {
			System.exit(-1);
		}
		
		while(!sameOrientation(t1, t2)) {
			t2.rotateLeft();
		}
	}
	
	public boolean sameOrientation(Tile t1, Tile t2) {
		for(int i=0;i<4;i++) {
			if(t1.sides[i]!=t2.sides[i]) {
				return false;
			}
		}
		
		return true;
	}
	
	public int getOpenEnds() {
		int sum = 0;
		for(int i=0;i<sides.length;i++) {
			sum += sides[i];
		}
	
		return sum;
	}
	
	public boolean hasTop() { if(sides[SIDE_UP] == 1) return true; return false; }
	public boolean hasRight() { if(sides[SIDE_RIGHT] == 1) return true; return false; }
	public boolean hasBottom() { if(sides[SIDE_DOWN] == 1) return true; return false; }
	public boolean hasLeft() { if(sides[SIDE_LEFT] == 1) return true; return false; }
	
	public SDLSurface getImage() {
		if(active) {
			return imagesActive[imageIndex];
		}
		return imagesInActive[imageIndex];
	}
	
	/**
	 * Turns the tile a quarter counter-clockwise: each side takes the flag of the side clockwise
	 * of it, so {1,0,1,0} becomes {0,1,0,1}, and the image index steps down, wrapping from 0 to 3.
	 */
	public void rotateLeft() {
		int i = sides[SIDE_LEFT];
		
		sides[SIDE_LEFT] = sides[SIDE_UP];
		sides[SIDE_UP] = sides[SIDE_RIGHT];
		sides[SIDE_RIGHT] = sides[SIDE_DOWN];
		sides[SIDE_DOWN] = i;
		
		if(imageIndex > 0) {
			imageIndex--;
		} else {
			imageIndex = 3;
		}
	}
	
	/**
	 * Inverse of rotateLeft: {1,1,0,0} becomes {0,1,1,0} and the index steps up, wrapping from 3
	 * to 0.
	 */
	public void rotateRight() {
		int i = sides[SIDE_LEFT];
		
		sides[SIDE_LEFT] = sides[SIDE_DOWN];
		sides[SIDE_DOWN] = sides[SIDE_RIGHT];
		sides[SIDE_RIGHT] = sides[SIDE_UP];
		sides[SIDE_UP] = i;
		
		if(imageIndex < 3) {
			imageIndex++;
		} else {
			imageIndex = 0;
		}
	}
	
	public boolean hasWalls() {
		for(int i=0;i<4;i++) {
			if(sides[i] == 0) return true;
		}
		return false;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public boolean isActive() {
		return active;
	}
	
	/**
	 * True when this tile, placed left of t, has its right side open and t has its left side open;
	 * the other three methods test the remaining directions the same way.
	 */
	public boolean fitsLeftOf(Tile t) {
		if(hasRight() && t.hasLeft()) {
			return true;
		}
		return false;
	}
	
	public boolean fitsRightOf(Tile t) {
		if(hasLeft() && t.hasRight()) {
			return true;
		}
		return false;
	}
	
	public boolean fitsTopOf(Tile t) {
		if(hasBottom() && t.hasTop()) {
			return true;
		}
		return false;
	}
	
	public boolean fitsBottomOf(Tile t) {
		if(hasTop() && t.hasBottom()) {
			return true;
		}
		return false;
	}
	
	public String toString() {
		return "x: " + x + " y: " + y + " {" + sides[0] + ", " + sides[1] + ", " + sides[2] + ", " +sides[3] + "}";
	}
}
