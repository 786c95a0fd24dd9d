package com.ixdano.pipes2x;

import java.util.Random;

import val.gp2x.GP2x;

/**
 * Main board class. All game rules goes thru here.
 */
public class Board {

	// public fields
	public int width = -1;
	public int height = -1;

	/* keep two dimensional array with all the tiles*/
	private Tile[][] tiles = null;

	// public static fields
	/* Random for shuffling and tile creation */
	public static Random r = null;

	// private fields
	/* Start tile. the tile which should be the hotspot for the connections */
	private Tile startTile = null;


	/*
	 * Constructor for Board class.
	 *
	 * @param int width width of the board
	 * @param int height height of the board
	 * @param int difficulty level of difficulty
	 */
	public Board(int width, int height, int difficulty) throws Exception {	

		Res.log("Creating board: " + width + "x" + height + " diff: " + difficulty);

		// Width and height must be set before createBoard, since shuffleBoard, the start tile
		// choice and getTileAt all read these fields.
		this.width = width;
		this.height = height;

		// initialize variables
		r = new Random();

		// The static Random must exist before createBoard runs, because shuffleBoard draws
		// rotations from it.
		createBoard(width, height, difficulty);

		scaleSkin(width, height);

		Res.log("board created");
	}


	/*
	 * Create the board and store it in the Tile array.
	 */
	public void createBoard(int w, int h, int difficulty) {

		if(difficulty == Res.EASY) {
			tiles = EasyLabyrinth.create(w, h);
		} else {
			tiles = PrimLabyrinth.create(w, h);
		}


		// shuffle the board
		shuffleBoard();

		// set the start tile
		startTile = tiles[width / 2][height / 2];
		// The start tile is the root of the flood fill; it is marked active first so the recursion
		// never walks back into it.
		startTile.setActive(true);

		// check connections with the start tile
		// this methods creates the recursion needed for this class
		checkConnections(startTile);
	}


	/**
	 * Method to check all available connections between tiles.
	 * This method will recuresively call on all its neighbours
	 * if they fit onto a side.
	 * (0, 1, 2, 3 are the sides clockwise)
	 *
	 * @param Tile t tile to see if neighbours connect to
	 * @return void nothing...
	 */
	public void checkConnections(Tile t) {
		// get the surrounding tiles.
		Tile[] sur = getSurroundingTiles(t);

		// if the tile is not active and fits to a side set it to active
		// for each side check
		if(sur[0] != null && !sur[0].isActive() && sur[0].fitsTopOf(t)) {
			// A tile is marked active before recursing so every tile is visited at most once and
			// the recursion ends.
			sur[0].setActive(true);
			checkConnections(sur[0]);
		}
		// Sides are checked in the order top, right, bottom, left, matching the indexes from
		// getSurroundingTiles.
		if(sur[1] != null && !sur[1].isActive() && sur[1].fitsRightOf(t)) {
			sur[1].setActive(true);
			checkConnections(sur[1]);
		}
		if(sur[2] != null && !sur[2].isActive() && sur[2].fitsBottomOf(t)) {
			sur[2].setActive(true);
			checkConnections(sur[2]);
		}
		if(sur[3] != null && !sur[3].isActive() && sur[3].fitsLeftOf(t)) {
			sur[3].setActive(true);
			checkConnections(sur[3]);
		}
	}


	/*
	 * method used to initialize the connections.
	 * will reset all active connections and then
	 * check again all connections.
	 */
	public void checkConnections() {
		// Clearing first drops tiles that a rotation has cut off; the start tile keeps its active
		// flag so the fill can restart from it.
		clearConnections();
		checkConnections(startTile);
	}


	/**
	 * Method to clear the active status of the tiles
	 */
	public void clearConnections() {

		for(int i = 0; i < width; i++) {
			for(int j = 0; j < height; j++) {
				Tile t = getTileAt(i, j);
				// The start tile is always active, so solved() depends only on whether the other
				// tiles were reached.
				if(t != startTile) {
					t.setActive(false);
				}
			}
		}

	}


	/**
	 * Will check if game is solved. Will go through all
	 * active tiles and if they are all active then true
	 * is returned. else false...
	 */
	public boolean solved() {

		for(int i = 0; i < width; i++) {
			for(int j = 0; j < height; j++) {
				Tile t = getTileAt(i, j);
				// A single unreached tile is enough to make the board unsolved.
				if(! t.isActive()) {
					return false;
				}
			}
		}

		return true;
	}


	/**
	 * Returns the Tile _at_ the x, y parameters...
	 * if there is no tile there there is a possibility that
	 * a nullptr will be returned.
	 *
	 * @param int x X coord of the Tile in question
	 * @param int y Y coord of the tile in question
	 *
	 * @return Tile at that point
	 */
	public Tile getTileAt(int x, int y) {

		// check border outside cases
		if(x < 0 || x >= width || y < 0 || y >= height) {
			// Off-board coordinates give null, so callers on edge tiles must check each neighbour.
			return null;
		}

		return tiles[x][y];
	}


	/**
	 * Get the surrounding tiles. for some it can be null
	 *
	 * @param Tile t to get surounding tiles for
	 *
	 * @return a Tile[] array of 4 tiles.
	 * (arranged: 0=top, 1=right, 2=bottom, 3=left
	 */
	public Tile[] getSurroundingTiles(Tile t) {

		Tile[] temp = new Tile[4];

		// assign values of surrending tiles
		// in the following order (0, 1, 2, 3) as indexes
		// top, right, bottom, left
		temp[0] = getTileAt(t.x, 		t.y - 1);

		temp[1] = getTileAt(t.x + 1, 	t.y);

		temp[2] = getTileAt(t.x, 		t.y + 1);

		temp[3] = getTileAt(t.x - 1, 	t.y);

		return temp;
	}


	/**
	 * Draw the board. Draws all images of the tiles
	 * thats in the array for all pixels.
	 *
	 * @param gp2x gp2x to paint on
	 * @param OFFSETX the translate offset...
	 * @param OFFSETY the translate offset...
	 *
	 * @return void nothing
	 */
	public void draw(GP2x gp2x, int OFFSETX, int OFFSETY) {

		for(int i = 0; i < width; i++) {
			for(int j = 0; j < height; j++) {
				if(tiles[i][j] != null) {
					// Both axes use TILEWIDTH, so tiles are drawn as squares; for example, the
					// tile at column 2 lands at 2 * TILEWIDTH + OFFSETX.
					gp2x.drawImage(tiles[i][j].getImage(), i * Res.TILEWIDTH + OFFSETX, j * Res.TILEWIDTH + OFFSETY);
				}
			}
		}
	}


	/*
	 * Shuffle the board...
	 *
	 * @return void nothing
	 */
	public void shuffleBoard() {

		for(int i = 0; i < width; i++) {
			for(int j = 0; j < height; j++) {
				// The flag is cleared here because the labyrinth generator left every tile active
				// after its walk.
				tiles[i][j].setActive(false);
				// Zero to three left turns give each tile one of its four orientations, with no
				// turn possible.
				int turn = Math.abs(r.nextInt(4));
				for(int t = 0; t < turn; t++) {
					tiles[i][j].rotateLeft();
				}
			}
		}
	}


	/*
	 * Rescales the skin for the given board size.
	 *
	 * @return void nothing.
	 */
	public void scaleSkin(int width, int height) throws Exception {

		// scale the skin here
		Res.scaleSkin(width, height);
	}

}
