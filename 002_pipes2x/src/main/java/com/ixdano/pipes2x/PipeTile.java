package com.ixdano.pipes2x;

import sdljava.video.SDLSurface;

/**
 * Represents a single cell on the Pipes game board.
 *
 * <p>Each pipe tile possesses one of five shapes (full, straight, dead-end,
 * corner, or tee) and can be rotated left or right. The tile also knows
 * whether it is currently powered and renders the appropriate
 * sprite image based on those facts.</p>
 *
 */
public final class PipeTile {

	/** A tile with four openings. */
	private static final int FULL[]     = { 1, 1, 1, 1 };

	/** A tile with a vertical straight opening set. */
	private static final int STRAIGHT[] = { 1, 0, 1, 0 };

	/** A tile with a single exit. */
	private static final int DEADEND[]  = { 1, 0, 0, 0 };

	/** A tile with an up-and-right L-shaped opening set. */
	private static final int CORNER[]   = { 1, 1, 0, 0 };

	/** A tile with three openings forming a T-junction. */
	private static final int TEE[]      = { 1, 1, 0, 1 };

	/** A tile with no openings. */
	private static final int BLANK[]    = { 0, 0, 0, 0 };

	/**
	 * Set from outside through setPowered; it picks which image set currentImage uses.
	 */
	private boolean powered = false;

	/** The current clockwise rotation level, 0 through 3. */
	private int rotation = 0;

	/** The current shape identifier. */
	private int shape = -1;

	/** The column index of this tile on the board. */
	public int x = -1;

	/** The row index of this tile on the board. */
	public int y = -1;

	/** Four integer flags (up, right, down, left) indicating pipe connections. */
	public int[] openings = null;

	/** Cached surfaces used while the tile is powered. */
	SDLSurface[] litImages = null;

	/** Cached surfaces used while the tile is unpowered. */
	SDLSurface[] unlitImages = null;

	/**
	 * Constructs a new pipe tile with the given shape at grid position
	 * (<em>col</em>, <em>r</em>).
	 *
	 * @param type the shape identifier
	 * @param col the column index on the board
	 * @param r the row index on the board
	 */
	public PipeTile(int type, int col, int r) {
		shape = type;
		x = col;
		y = r;
		// Images are looked up by shape; for -1 this is whatever getFrames gives, and updateShape
		// replaces them later.
		litImages = PipesApp.getFrames(shape, true);
		unlitImages = PipesApp.getFrames(shape, false);
		openings = new int[4];

		// Shape codes: -1 blank, 0 full, 1 straight, 2 dead end, 3 corner, 4 tee.
		switch (shape) {
		case -1:
			System.arraycopy(BLANK, 0, openings, 0, 4);
			break;

		case 0:
			System.arraycopy(FULL, 0, openings, 0, 4);
			break;

		case 1:
			System.arraycopy(STRAIGHT, 0, openings, 0, 4);
			break;

		case 2:
			System.arraycopy(DEADEND, 0, openings, 0, 4);
			break;

		case 3:
			System.arraycopy(CORNER, 0, openings, 0, 4);
			break;

		case 4:
			System.arraycopy(TEE, 0, openings, 0, 4);
			break;
		}
	}

	/**
	 * Updates this tile's shape and rotation to match the current set of
	 * opening flags. Called after a tile's openings have been modified
	 * programmatically (e.g. during generation) to ensure the sprite
	 * reflects the correct connections.
	 */
	public final void updateShape() {
		int openCount = 0;
		for (int i = 0; i < openings.length; i++) {
			if (openings[i] == 1) {
				openCount++;
			}
		}

		PipeTile tempTile = null;
		switch (openCount) {
		case 4:
			shape = 0;
			// Builds a reference tile of the shape in its base orientation and turns it until it
			// matches; the number of turns found gives this tile's rotation index for the images.
			tempTile = new PipeTile(0, -1, -1);
			rotateUntilMatch(this, tempTile);
			rotation = tempTile.rotation;
			break;

		case 3:
			shape = 4;
			tempTile = new PipeTile(4, -1, -1);
			rotateUntilMatch(this, tempTile);
			rotation = tempTile.rotation;
			break;

		case 2:
			// Two openings on opposite sides make a straight; any other pair is a corner.
			if ((openings[0] == 1 && openings[2] == 1) || (openings[1] == 1 && openings[3] == 1)) {
				shape = 1;
				tempTile = new PipeTile(1, -1, -1);
			} else {
				shape = 3;
				tempTile = new PipeTile(3, -1, -1);
			}
			rotateUntilMatch(this, tempTile);
			rotation = tempTile.rotation;
			break;

		case 1:
			shape = 2;
			tempTile = new PipeTile(2, -1, -1);
			rotateUntilMatch(this, tempTile);
			rotation = tempTile.rotation;
			break;

		case 0:
			// Exits the whole program; the maze generator should never produce a tile without
			// openings, except on a 1x1 board.
			System.err.println("tile with no exit: " + this);
			System.exit(-1);
			break;
		}

		litImages = PipesApp.getFrames(shape, true);
		unlitImages = PipesApp.getFrames(shape, false);
	}

	/**
	 * Rotates <em>newTile</em> left until its openings match those of
	 * <em>oldTile</em>. Only tiles sharing the same shape can be matched.
	 *
	 * @param oldTile the tile whose openings define the target configuration
	 * @param newTile the tile to rotate into the same configuration
	 */
	private void rotateUntilMatch(PipeTile oldTile, PipeTile newTile) {
		// This.shape is set before the call, so the check only protects future callers.
		if (oldTile.shape != newTile.shape) {
			System.exit(-1);
		}
		// Ends within four turns, because the target is a rotation of the same shape; otherwise it
		// would loop forever.
		while (!sameOpenings(oldTile, newTile)) {
			newTile.rotateLeft();
		}
	}

	/**
	 * Compares four opening flags between two tiles.
	 *
	 * @param oldTile the first tile
	 * @param newTile the second tile
	 * @return {@code true} if both tiles have identical opening flags
	 */
	private static boolean sameOpenings(PipeTile oldTile, PipeTile newTile) {
		for (int i = 0; i < 4; i++) {
			if (oldTile.openings[i] != newTile.openings[i]) {
				return false;
			}
		}
		return true;
	}

	/** Returns the image that matches this tile's current powered state. */
	public final SDLSurface currentImage() {
		if (powered) {
			// rotation stays in 0..3, and the frame arrays are indexed by it.
			return litImages[rotation];
		}
		return unlitImages[rotation];
	}

	/** Rotates this tile one quarter-turn counter-clockwise. */
	public final void rotateLeft() {
		// Each opening moves one slot toward index 0, so the right opening becomes up, e.g.
		// {0,1,0,0} becomes {1,0,0,0}.
		int temp = openings[3];
		openings[3] = openings[0];
		openings[0] = openings[1];
		openings[1] = openings[2];
		openings[2] = temp;
		if (rotation > 0) {
			rotation--;
		} else {
			rotation = 3;
		}
	}

	/** Rotates this tile one quarter-turn clockwise. */
	public final void rotateRight() {
		// The reverse of rotateLeft: each opening moves one slot toward index 3, wrapping left
		// back to up.
		int temp = openings[3];
		openings[3] = openings[2];
		openings[2] = openings[1];
		openings[1] = openings[0];
		openings[0] = temp;
		if (rotation < 3) {
			rotation++;
		} else {
			rotation = 0;
		}
	}

	/**
	 * Sets whether this tile is powered.
	 *
	 * @param flag true if the tile is powered
	 */
	public final void setPowered(boolean flag) {
		powered = flag;
	}

	/**
	 * Returns whether this tile is currently powered.
	 */
	public final boolean isPowered() {
		return powered;
	}

	/**
	 * Checks if this tile's right opening connects to the left opening of
	 * <em>other</em> (e.g. {@code a.connectsRight(b)} where {@code b} is to
	 * the right of {@code a}).
	 */
	public final boolean connectsRight(PipeTile other) {
		if (hasRight() && other.hasLeft()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if this tile's left opening connects to the right opening of
	 * <em>other</em> (e.g. {@code a.connectsLeft(b)} where {@code b} is to
	 * the left of {@code a}).
	 */
	public final boolean connectsLeft(PipeTile other) {
		if (hasLeft() && other.hasRight()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if this tile's down opening connects to the up opening of
	 * <em>other</em> (e.g. {@code a.connectsDown(b)} where {@code b} is
	 * below {@code a}).
	 */
	public final boolean connectsDown(PipeTile other) {
		if (hasDown() && other.hasUp()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if this tile's up opening connects to the down opening of
	 * <em>other</em> (e.g. {@code a.connectsUp(b)} where {@code b} is
	 * above {@code a}).
	 */
	public final boolean connectsUp(PipeTile other) {
		if (hasUp() && other.hasDown()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns {@code true} if this tile's up opening is active.
	 */
	private boolean hasUp() {
		if (openings[0] == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns {@code true} if this tile's right opening is active.
	 */
	private boolean hasRight() {
		if (openings[1] == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns {@code true} if this tile's down opening is active.
	 */
	private boolean hasDown() {
		if (openings[2] == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns {@code true} if this tile's left opening is active.
	 */
	private boolean hasLeft() {
		if (openings[3] == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a human-readable representation of this tile including its
	 * position and opening flags.
	 */
	@Override
	public final String toString() {
		return "x: " + x + " y: " + y + " {" + openings[0] + ", " + openings[1] + ", " + openings[2] + ", " + openings[3] + "}";
	}

}
