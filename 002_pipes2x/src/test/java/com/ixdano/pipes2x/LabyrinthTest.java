/*
 * Checks PipeTile shapes and frames and the two maze generators. Openings are an int array in
 * order top, right, bottom, left, 1 for open, and the shape and frame must follow from that array
 * and the tile's turns. Each generated grid, indexed [x][y], must agree with its neighbours, stay
 * closed on its border and link every tile in one spanning tree.
 */
package com.ixdano.pipes2x;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The labyrinths, and a tile's turns, shape and image. */
public class LabyrinthTest {
	/**
	 * Opening patterns of shapes 0 to 4, unturned; shape 3 is the corner.
	 */
	private static final int[][] SHAPES = { {1, 1, 1, 1}, {1, 0, 1, 0}, {1, 0, 0, 0}, {1, 1, 0, 0}, {1, 1, 0, 1} };

	@BeforeClass
	public static void loadSkin() throws Exception {
		// Frames come from the skin, so it is loaded once before any tile is made.
		Harness.start();
	}

	/** True when the tile shows its shape's image turned right as often as its openings are. */
	private boolean showsItsOpenings(PipeTile t) {
		for (int shape = 0; shape < 5; shape++) {
			int[] s = SHAPES[shape].clone();
			for (int turn = 0; turn < 4; turn++) {
				// Compared by identity: the tile must show the exact frame for its shape, power
				// and turn.
				if (Arrays.equals(s, t.openings) && PipesApp.getFrames(shape, t.isPowered())[turn] == t.currentImage()) {
					return true;
				}
				// One right turn shifts each opening clockwise: {1,1,0,0} becomes {0,1,1,0}.
				s = new int[] {s[3], s[0], s[1], s[2]};
			}
		}
		return false;
	}

	@Test
	public void aTileTakesShapeAndImageFromItsOpeningsAndTurns() {
		PipeTile t = new PipeTile(-1, 0, 0);
		t.openings = new int[] {0, 1, 1, 0};
		t.updateShape();
		// {0,1,1,0} is the corner after one right turn, so it shows frame 1.
		assertSame(PipesApp.getFrames(3, false)[1], t.currentImage());
		t.rotateRight();
		assertArrayEquals(new int[] {0, 0, 1, 1}, t.openings);
		assertSame(PipesApp.getFrames(3, false)[2], t.currentImage());
		t.rotateLeft();
		t.rotateLeft();
		assertArrayEquals(new int[] {1, 1, 0, 0}, t.openings);
		// Power switches to the powered frames at the same turn, 0 here.
		t.setPowered(true);
		assertSame(PipesApp.getFrames(3, true)[0], t.currentImage());
		for (int[] openings : new int[][] { {1, 0, 1, 1}, {0, 0, 0, 1}, {0, 1, 0, 1}, {1, 1, 1, 1} }) {
			t.openings = openings.clone();
			t.updateShape();
			assertTrue(showsItsOpenings(t));
		}
	}

	private void assertSpanningTree(PipeTile[][] grid, int w, int h) {
		int openings = 0;
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				PipeTile t = grid[x][y];
				assertEquals(x, t.x);
				assertEquals(y, t.y);
				// Openings must agree with each neighbour's opposite side and be closed on the
				// edges.
				assertEquals(y > 0 ? grid[x][y - 1].openings[2] : 0, t.openings[0]);
				assertEquals(x < w - 1 ? grid[x + 1][y].openings[3] : 0, t.openings[1]);
				assertEquals(y < h - 1 ? grid[x][y + 1].openings[0] : 0, t.openings[2]);
				assertEquals(x > 0 ? grid[x - 1][y].openings[1] : 0, t.openings[3]);
				assertTrue(showsItsOpenings(t));
				openings += t.openings[0] + t.openings[1] + t.openings[2] + t.openings[3];
			}
		}
		// A tree of n tiles has n - 1 links counted from both sides; 15 by 10 gives 150 tiles and
		// 298 openings.
		assertEquals(2 * (w * h - 1), openings);
		// every tile is reached from the first one
		Vector reached = new Vector();
		reached.add(grid[0][0]);
		// Breadth-first over open sides; reaching all w * h tiles with only w * h - 1 links means
		// one connected piece with no loop.
		for (int i = 0; i < reached.size(); i++) {
			PipeTile t = (PipeTile) reached.get(i);
			PipeTile[] next = { t.openings[0] == 1 ? grid[t.x][t.y - 1] : null, t.openings[1] == 1 ? grid[t.x + 1][t.y] : null,
					t.openings[2] == 1 ? grid[t.x][t.y + 1] : null, t.openings[3] == 1 ? grid[t.x - 1][t.y] : null };
			for (PipeTile n : next) {
				if (n != null && !reached.contains(n)) {
					reached.add(n);
				}
			}
		}
		assertEquals(w * h, reached.size());
	}

	@Test
	public void eachLabyrinthIsOneSpanningTree() {
		assertSpanningTree(MazeGenerator2.generate(9, 12), 9, 12);
		assertSpanningTree(MazeGenerator.generate(15, 10), 15, 10);
	}
}
