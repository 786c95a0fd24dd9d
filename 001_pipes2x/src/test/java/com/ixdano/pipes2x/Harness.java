package com.ixdano.pipes2x;

import java.io.File;
import java.util.Arrays;

import val.gp2x.GP2x;
import val.gp2x.ScreenDriver;

/** Starts the game's resources as Main does, on a copy of ressources/, with a headless GP2x. */
class Harness extends ScreenDriver {

	/**
	 * A fresh copy of ressources/; prepare() then init() is what start() does. A loop that a
	 * failed test left running ends on the missing device.
	 */
	static void prepare() throws Exception {
		// With no device, a loop left running from a failed test ends; the 100 ms give it time to
		// stop before the files are copied again.
		Res.gp2x = null;
		Thread.sleep(100);
		copyRessources();
	}

	static void init() throws Exception {
		gp2x = new GP2x();
		Res.log = false;
		Res.currentSkin = 0;
		Res.init(root.getPath() + File.separator, gp2x);
	}

	static void start() throws Exception {
		prepare();
		init();
	}

	/** Turns the board's tiles, row by row, until power reaches every tile; each tile's turns that differ, once. */
	static boolean solve(Board b, int i) {
		// Power is checked only once every tile has been turned.
		if (i == b.width * b.height) {
			b.checkConnections();
			return b.solved();
		}
		Tile t = b.getTileAt(i % b.width, i / b.width);
		// Turning stops when the openings repeat, so a straight pipe is tried in 2 turns and a
		// crossing in 1.
		int[] first = t.sides.clone();
		for (int turn = 0; turn < 4; turn++) {
			if (fits(b, t) && solve(b, i + 1)) {
				return true;
			}
			t.rotateRight();
			if (Arrays.equals(t.sides, first)) {
				break;
			}
		}
		return false;
	}

	private static boolean fits(Board b, Tile t) {
		Tile up = b.getTileAt(t.x, t.y - 1);
		Tile left = b.getTileAt(t.x - 1, t.y);
		// Tiles are placed row by row, so only the tiles above and to the left are set; an opening
		// must meet theirs, and none may point off the board.
		return (up == null ? t.sides[0] == 0 : up.sides[2] == t.sides[0])
				&& (left == null ? t.sides[3] == 0 : left.sides[1] == t.sides[3])
				&& (t.x < b.width - 1 || t.sides[1] == 0) && (t.y < b.height - 1 || t.sides[2] == 0);
	}
}
