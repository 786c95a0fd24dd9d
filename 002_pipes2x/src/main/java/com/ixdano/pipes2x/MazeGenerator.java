package com.ixdano.pipes2x;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
 * Generates randomized maze boards using a frontier-based carving algorithm.
 * The generator produces a spanning tree of pipe tiles and then derives each
 * tile's shape from the openings that were carved.
 */
public final class MazeGenerator {

	/** Random number generator used during construction. */
	public static Random random = null;

	/** Width of the maze in tiles, set per generation call. */
	public static int width = 0;

	/** Height of the maze in tiles, set per generation call. */
	public static int height = 0;

	/** The tile grid being populated. */
	public static PipeTile[][] tiles;

	/** Tiles that have already been carved into the spanning tree. */
	public static Vector carved = new Vector();

	/** Tiles that have not yet been visited by the carver. */
	public static Vector unvisited = new Vector();

	/** Frontier tiles adjacent to the current spanning tree. */
	public static Vector frontier = new Vector();

	/**
	 * Returns the tile at (<em>x</em>, <em>y</em>) in the grid, or
	 * {@code null} if the coordinates are out of bounds.
	 *
	 * @param x the column index
	 * @param y the row index
	 * @return the tile, or {@code null}
	 */
	private static PipeTile tileAt(int x, int y) {
		// Bounds are checked against the static width and height of the current generation call,
		// not the array length.
		if (x < 0 || x >= width || y < 0 || y >= height) {
			return null;
		}
		return tiles[x][y];
	}

	/**
	 * Returns an array of the four orthogonal neighbours of <em>tile</em>.
	 * Out-of-bounds neighbours are represented as {@code null}.
	 *
	 * @param tile the tile whose neighbours should be returned
	 * @return a four-element array of neighbours in up, right, down, left order
	 */
	private static PipeTile[] neighborsOf(PipeTile tile) {
		PipeTile[] neighbors = new PipeTile[4];
		// Index order up, right, down, left matches the PipeTile openings layout.
		neighbors[0] = tileAt(tile.x, tile.y - 1);
		neighbors[1] = tileAt(tile.x + 1, tile.y);
		neighbors[2] = tileAt(tile.x, tile.y + 1);
		neighbors[3] = tileAt(tile.x - 1, tile.y);
		return neighbors;
	}

	/**
	 * Returns the neighbours of <em>tile</em> that are still unvisited.
	 *
	 * @param tile the tile whose unvisited neighbours should be returned
	 * @return an array of unvisited neighbouring tiles
	 */
	private static PipeTile[] openNeighbors(PipeTile tile) {
		PipeTile[] neighbors = neighborsOf(tile);
		Vector result = new Vector();
		for (int i = 0; i < neighbors.length; i++) {
			// A null neighbour never matches, because unvisited holds only real tiles.
			if (unvisited.contains(neighbors[i])) {
				result.add(neighbors[i]);
			}
		}
		PipeTile[] array = new PipeTile[result.size()];
		result.copyInto(array);
		return array;
	}

	/**
	 * Generates a new maze of the requested dimensions.
	 * <p>
	 * The algorithm carves a spanning tree starting from a random cell and
	 * then derives each tile's shape from the connections it received.
	 * Tiles with four openings become full hubs, three become tees, two
	 * become either straights or corners, one becomes a dead end, and zero
	 * is not expected (reported as an error that ends the program).
	 *
	 * @param widthTiles  the desired width in tiles
	 * @param heightTiles the desired height in tiles
	 * @return a fully shaped two-dimensional array of {@link PipeTile}
	 */
	public static PipeTile[][] generate(int widthTiles, int heightTiles) {
		width = widthTiles;
		height = heightTiles;
		// All generator state is static and cleared here, so two generations must not overlap.
		tiles = new PipeTile[width][height];
		unvisited.clear();
		carved.clear();
		frontier.clear();

		for (int column = 0; column < width; column++) {
			for (int row = 0; row < height; row++) {
				tiles[column][row] = new PipeTile(-1, column, row);
				unvisited.add(tiles[column][row]);
			}
		}

		random = new Random();
		// nextInt(n) is already non-negative; width and height must be at least 1 or nextInt
		// throws.
		PipeTile startTile = tiles[Math.abs(random.nextInt(widthTiles))][Math.abs(random.nextInt(heightTiles))];
		carve(startTile);
		updateShapes();
		return tiles;
	}

	/**
	 * Carves the spanning tree starting from <em>startTile</em>. Each
	 * iteration picks a random frontier tile, connects it to a random
	 * carved neighbour, and promotes the picked tile's unvisited neighbours
	 * into the frontier.
	 *
	 * @param startTile the tile to begin carving from
	 */
	private static void carve(PipeTile startTile) {
		PipeTile[] neighbors;
		// Neighbours of the start tile skip the openNeighbors filter, which is safe because every
		// tile is still unvisited at this point.
		unvisited.remove(startTile);
		carved.add(startTile);
		neighbors = neighborsOf(startTile);
		for (int i = 0; i < neighbors.length; i++) {
			if (neighbors[i] != null) {
				// Tiles leave unvisited as soon as they reach the frontier, so no tile is added to
				// the frontier twice.
				unvisited.remove(neighbors[i]);
				frontier.add(neighbors[i]);
			}
		}

		while (frontier.size() > 0) {
			PipeTile nextTile = pickFrontier();
			PipeTile connector = pickCarvedNeighbor(nextTile);
			// Each step opens one matching pair of sides, giving a spanning tree where every tile
			// except on a 1x1 board has at least one opening.
			if (nextTile.x < connector.x) {
				nextTile.openings[1] = 1;
				connector.openings[3] = 1;
			} else if (nextTile.x > connector.x) {
				nextTile.openings[3] = 1;
				connector.openings[1] = 1;
			} else if (nextTile.y < connector.y) {
				nextTile.openings[2] = 1;
				connector.openings[0] = 1;
			} else if (nextTile.y > connector.y) {
				nextTile.openings[0] = 1;
				connector.openings[2] = 1;
			}
			frontier.remove(nextTile);
			carved.add(nextTile);
			neighbors = openNeighbors(nextTile);
			for (int i = 0; i < neighbors.length; i++) {
				if (neighbors[i] != null) {
					unvisited.remove(neighbors[i]);
					frontier.add(neighbors[i]);
				}
			}
		}
	}

	/**
	 * Picks a random neighbour of <em>tile</em> from the carved set.
	 *
	 * @param tile the frontier tile to find a connection for
	 * @return a randomly selected carved neighbour
	 */
	private static PipeTile pickCarvedNeighbor(PipeTile tile) {
		Vector carvedNeighbors = new Vector();
		for (Enumeration enumer = carved.elements(); enumer.hasMoreElements();) {
			PipeTile carvedTile = (PipeTile) enumer.nextElement();
			if (tile.x == carvedTile.x) {
				if (tile.y + 1 == carvedTile.y || tile.y - 1 == carvedTile.y) {
					carvedNeighbors.add(carvedTile);
				}
			} else if (tile.y == carvedTile.y && (tile.x + 1 == carvedTile.x || tile.x - 1 == carvedTile.x)) {
				carvedNeighbors.add(carvedTile);
			}
		}
		// Never empty, because a frontier tile was added next to a carved tile and stays beside
		// it.
		return (PipeTile) carvedNeighbors.elementAt(Math.abs(random.nextInt(carvedNeighbors.size())));
	}

	/**
	 * Picks a random tile from the current frontier set.
	 *
	 * @return a randomly selected frontier tile
	 */
	private static PipeTile pickFrontier() {
		int index = Math.abs(random.nextInt(frontier.size()));
		return (PipeTile) frontier.elementAt(index);
	}

	/**
	 * Calls {@link PipeTile#updateShape()} on every tile in the grid.
	 */
	private static void updateShapes() {
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// On a 1x1 board the single tile has no openings, and updateShape ends the
				// program.
				tiles[x][y].updateShape();
			}
		}
	}

}
