package com.ixdano.pipes2x;

import java.util.Random;

/*
 * Creates a labyrinth by a randomized depth first walk over the tiles.
 */
public class EasyLabyrinth {

	// fields for (main) logic
	public static Tile lab[][];
	public static Random r = null;
	public static int total = 0;

	// width and hight of maze.
	public static int width = 0;
	public static int height = 0;

	/**
	 * Carves passages by a randomized depth-first walk; each unvisited neighbour is opened on both
	 * sides, then visited recursively.
	 */
	public static void doNeighbors(Tile t) {
		t.setActive(true);

		// start with a random side: up right down left
		int startWith = Math.abs(EasyLabyrinth.r.nextInt(4));

		// go through all the neighbours starting at the random one
		for(int i = startWith; i < startWith + 4; i++) {
			//go through all the neighbours
			// direction is calculated based of modulus
			// 0 == up, 1 == right, 2 == down, 3 == left
			if(i % 4 == 0) {
				Tile temp = EasyLabyrinth.getTileAt(t.x, t.y - 1);
				if(temp != null && ! temp.isActive()) {
					// Both facing sides are set so the passage is open from each tile.
					t.sides[Tile.SIDE_UP] = 1;
					temp.sides[Tile.SIDE_DOWN] = 1;
					doNeighbors(temp);
				}

			} else if(i % 4 == 1) {
				Tile temp = EasyLabyrinth.getTileAt(t.x + 1, t.y);
				if(temp != null && ! temp.isActive()) {
					t.sides[Tile.SIDE_RIGHT] = 1;
					temp.sides[Tile.SIDE_LEFT] = 1;
					doNeighbors(temp);
				}

			} else if(i % 4 == 2) {
				Tile temp = EasyLabyrinth.getTileAt(t.x, t.y + 1);
				if(temp != null && ! temp.isActive()) {
					t.sides[Tile.SIDE_DOWN] = 1;
					temp.sides[Tile.SIDE_UP] = 1;
					doNeighbors(temp);
				}

			} else if(i % 4 == 3) {
				Tile temp = EasyLabyrinth.getTileAt(t.x - 1, t.y);
				if(temp != null && ! temp.isActive()) {
					t.sides[Tile.SIDE_LEFT] = 1;
					temp.sides[Tile.SIDE_RIGHT] = 1;
					doNeighbors(temp);
				}

			} else {
				// should not happen, i % 4 is always 0..3
				System.err.println("too high startwith");
				// This branch cannot be reached, because i % 4 is always between 0 and 3 for
				// non-negative i.
				System.exit(-1);
			}

			// count the checked directions
			EasyLabyrinth.total++;
		}

		// Recursion depth can reach width * height on a long winding path.
		return;
	}


	public static Tile getTileAt(int x, int y) {

		// Bounds come from the static width and height, so create must set them before the walk.
		if(x < 0 || x >= width || y < 0 || y >= height) {
			return null;
		}

		return lab[x][y];
	}


	public static Tile[][] create(int width, int height) {

		// set width and height
		EasyLabyrinth.width = width;
		EasyLabyrinth.height = height;

		// create the board
		lab = new Tile[width][height];

		// create the "empty" tiles...
		for(int i = 0; i < width; i++) {
			for(int j = 0; j < height; j++) {
				// Every tile starts with type -1; setTypes computes the real type after the walk
				// has opened its sides.
				lab[i][j] = new Tile(Tile.NONETILE, i, j);
			}
		}

		// intialize Random class
		r = new Random();

		// The walk starts at a random tile, and every tile is reached because the grid is
		// connected.
		Tile current = lab[Math.abs(r.nextInt(width))][Math.abs(r.nextInt(height))];
		current.setActive(true);

		// do neighbours
		doNeighbors(current);

		// Types must be computed after carving, since they depend on the sides that were opened.
		setTypes();

		return lab;
	}


	public static void setTypes() {

		for(int i = 0; i < width; i++) {
			for(int j = 0; j < height; j++) {
				lab[i][j].computeType();
			}
		}
	}


	public static void printBoard() {

		for(int i = 0; i < width; i++) {
			for(int j = 0; j < height; j++) {
				// The outer loop runs over x, so each printed row shows one column of the board.
				System.out.print(lab[i][j] + " | ");
			}
			System.out.println("\n###################################################################################################");
		}
	}

}
