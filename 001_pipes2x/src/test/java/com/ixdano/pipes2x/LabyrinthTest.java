/*
 * Checks tiles and the three labyrinth generators. A tile's openings are an int array in order
 * top, right, bottom, left with 1 for open, and its type and image must follow from that array and
 * its turns. Each generator's grid, indexed [x][y], must have matching openings between
 * neighbours, none on the border, and form a single spanning tree.
 */
package com.ixdano.pipes2x;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The labyrinths, and a tile's turns, type and image. */
public class LabyrinthTest {
	/**
	 * Opening patterns for type indices 0 to 4 in their unturned position.
	 */
	private static final int[][] SHAPES = { {1, 1, 1, 1}, {1, 0, 1, 0}, {1, 0, 0, 0}, {1, 1, 0, 0}, {1, 1, 0, 1} };

	/**
	 * Images are looked up from the skin, so it is loaded once before any tile is made.
	 */
	@BeforeClass
	public static void loadSkin() throws Exception {
		Harness.start();
	}

	/** True when the tile shows its shape's image turned right as often as its sides are. */
	private boolean showsItsSides(Tile t) {
		for (int type = 0; type < 5; type++) {
			int[] s = SHAPES[type].clone();
			for (int turn = 0; turn < 4; turn++) {
				// Images are compared by identity, so the tile must hold the very image from the
				// skin's list for that type, power state and turn.
				if (Arrays.equals(s, t.sides) && Res.getTileImages(type, t.isActive())[turn] == t.getImage()) {
					return true;
				}
				// A right turn moves each opening one side clockwise, so {1,1,0,0} becomes
				// {0,1,1,0} and then {0,0,1,1}.
				s = new int[] {s[3], s[0], s[1], s[2]};
			}
		}
		return false;
	}

	@Test
	public void aTileTakesTypeAndImageFromItsOpeningsAndTurns() {
		Tile t = new Tile(-1, 0, 0);
		t.sides = new int[] {0, 1, 1, 0};
		// computeType must run after the openings change for type and image to follow them.
		t.computeType();
		assertFalse(t.isEnd() || t.isCrossing() || t.isSplitter());
		// {0,1,1,0} is the corner turned once, so it shows the corner's image at index 1.
		assertSame(Res.getTileImages(Tile.CORNER_TILE, false)[1], t.getImage());
		t.rotateRight();
		assertArrayEquals(new int[] {0, 0, 1, 1}, t.sides);
		assertSame(Res.getTileImages(Tile.CORNER_TILE, false)[2], t.getImage());
		t.rotateLeft();
		t.rotateLeft();
		assertArrayEquals(new int[] {1, 1, 0, 0}, t.sides);
		// Powering the tile switches to the powered image list at the same turn, 0 for {1,1,0,0}.
		t.setActive(true);
		assertSame(Res.getTileImages(Tile.CORNER_TILE, true)[0], t.getImage());
		for (int[] sides : new int[][] { {1, 0, 1, 1}, {0, 0, 0, 1}, {0, 1, 0, 1}, {1, 1, 1, 1} }) {
			t.sides = sides.clone();
			t.computeType();
			assertTrue(showsItsSides(t));
		}
		assertTrue(t.isCrossing());
	}

	private void assertSpanningTree(Tile[][] lab, int w, int h) {
		int openings = 0;
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				Tile t = lab[x][y];
				assertEquals(x, t.x);
				assertEquals(y, t.y);
				// Each opening must match the neighbour's opposite one, and sides on the grid's
				// edge must be closed.
				assertEquals(y > 0 ? lab[x][y - 1].sides[2] : 0, t.sides[0]);
				assertEquals(x < w - 1 ? lab[x + 1][y].sides[3] : 0, t.sides[1]);
				assertEquals(y < h - 1 ? lab[x][y + 1].sides[0] : 0, t.sides[2]);
				assertEquals(x > 0 ? lab[x - 1][y].sides[1] : 0, t.sides[3]);
				assertTrue(showsItsSides(t));
				openings += t.getOpenEnds();
			}
		}
		// A tree on n tiles has n - 1 links, each counted from both ends: a 9 by 12 grid has 108
		// tiles and so 214 openings.
		assertEquals(2 * (w * h - 1), openings);
		// every tile is reached from the first one
		Vector reached = new Vector();
		reached.add(lab[0][0]);
		// Breadth-first walk through open sides; with w * h - 1 links, reaching all w * h tiles
		// means one piece and no cycle.
		for (int i = 0; i < reached.size(); i++) {
			Tile t = (Tile) reached.get(i);
			Tile[] next = { t.hasTop() ? lab[t.x][t.y - 1] : null, t.hasRight() ? lab[t.x + 1][t.y] : null,
					t.hasBottom() ? lab[t.x][t.y + 1] : null, t.hasLeft() ? lab[t.x - 1][t.y] : null };
			for (Tile n : next) {
				if (n != null && !reached.contains(n)) {
					reached.add(n);
				}
			}
		}
		assertEquals(w * h, reached.size());
	}

	@Test
	public void eachLabyrinthIsOneSpanningTree() {
		assertSpanningTree(EasyLabyrinth.create(9, 12), 9, 12);
		assertSpanningTree(PrimLabyrinth.create(13, 10), 13, 10);
		assertSpanningTree(RecursiveLabyrinth.create(15, 15), 15, 15);
	}
}
