/*
 * Plays a GameScreen through its run loop on a background task while the harness taps buttons,
 * checking the cursor, click count, clock and solved box through fields and screen pixels. A
 * further test builds a board of each level and counts powered tiles after solving and after one
 * turn. Every test calls start first so skin frames exist before boards and tiles are built.
 */
package com.ixdano.pipes2x;

import static com.ixdano.pipes2x.Harness.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.util.concurrent.FutureTask;

import org.junit.Test;

import sdljava.video.SDLRect;

/** A game from the first board to its end, and the board's power rules. */
public class GameTest {
	/**
	 * Colour expected at 12,12 of a powered tile's frame and at screen pixel 78,68 while the board
	 * shows; UNLIT is the unpowered frame's colour.
	 */
	static final int LIT = 0x00C800;
	static final int UNLIT = 0xC80000;

	/**
	 * Returns the harness task running the loop; get waits for run to return.
	 */
	private FutureTask play(GameScreen game) throws Exception {
		return run(() -> {
			game.run();
			return null;
		});
	}

	@Test(timeout = 60000)
	public void solveABoardThenStartEndsTheUnregisteredGame() throws Exception {
		start();
		GameScreen game = new GameScreen(10, 10, PipesApp.levelEasy, PipesApp.typeTime);
		// Ten tiles span about 225 pixels, so tiles here are 22 or 23 wide.
		assertTrue(Math.abs(10 * PipesApp.tileSize - 225) <= 5);
		Board b = (Board) field(game, "maze");
		assertTrue(solve(b, 0));
		b.cellAt(0, 0).rotateLeft();
		// reset must run after the turn for isComplete to see the broken path.
		b.reset();
		assertFalse(b.isComplete());
		FutureTask loop = play(game);
		// from the centre, right past the last column wraps to the first
		for (int i = 0; i < 5; i++) {
			tap(6);
		}
		for (int i = 0; i < 5; i++) {
			tap(0);
		}
		// Column and row start at 5; five steps right visit 6 to 9 and wrap to 0, five up reach
		// row 0, which puts the cursor at the first tile's corner, 7,7.
		SDLRect cursor = (SDLRect) field(game, "cursor");
		assertEquals(7, cursor.x);
		assertEquals(7, cursor.y);
		// Turning the tile back leaves the board complete after a single click.
		tap(13);
		waitFor("the solved box", () -> pixel(75, 65) == 0xFFFFFF && pixel(78, 68) == 0);
		assertTrue(b.isComplete());
		assertEquals(1, field(game, "clicks"));
		// Finished within ten seconds, so the clock reads 00:0 and one digit.
		assertTrue(game.timeText.matches("00:0\\d"));
		// Button 9 toggles between the solved box and the board, seen at pixel 78,68.
		tap(9);
		waitFor("the board", () -> pixel(78, 68) == LIT);
		tap(9);
		waitFor("the solved box", () -> pixel(78, 68) == 0);
		// Start ends the loop here, and get fails the test if it runs past ten seconds.
		tap(8);
		loop.get(10, SECONDS);
	}

	@Test(timeout = 60000)
	public void aHeldDirectionRepeatsAndLRStartLeaves() throws Exception {
		start();
		GameScreen game = new GameScreen(9, 9, PipesApp.levelHard, PipesApp.typeMove);
		SDLRect cursor = (SDLRect) field(game, "cursor");
		FutureTask loop = play(game);
		int moved = 0;
		int y = cursor.y;
		// Button 4 is held for 200 polls of 5 ms while each change of the cursor's y is counted;
		// more than two means the move repeats.
		gp2x.pressButton(4);
		for (int i = 0; i < 200; i++) {
			if (cursor.y != y) {
				moved++;
				y = cursor.y;
			}
			Thread.sleep(5);
		}
		gp2x.releaseButton(4);
		Thread.sleep(200);
		assertTrue("moves while held: " + moved, moved > 2);
		// released, the next press moves one row only
		y = cursor.y;
		tap(4);
		// Rows are 25 pixels apart from y = 7, so the ninth row is at 207 and one more step down
		// wraps to 7.
		assertEquals(y == 7 + 8 * 25 ? 7 : y + 25, cursor.y);
		// Start is tapped while L and R stay held, which ends the loop.
		gp2x.pressButton(10);
		gp2x.pressButton(11);
		tap(8);
		loop.get(10, SECONDS);
	}

	@Test(timeout = 60000)
	public void powerFlowsFromTheCentreTileToEveryTurnedTile() throws Exception {
		start();
		for (int diff = PipesApp.levelEasy; diff <= PipesApp.levelHard; diff++) {
			Board b = new Board(9, 9, diff);
			// The centre tile 4,4 of a 9 by 9 board has power before and after the turn elsewhere.
			assertTrue(b.cellAt(4, 4).isPowered());
			assertTrue(solve(b, 0));
			assertEquals(81, lit(b));
			// Turning corner tile 0,0 once breaks a path, so fewer than 81 tiles stay powered.
			b.cellAt(0, 0).rotateRight();
			b.reset();
			assertFalse(b.isComplete());
			assertTrue(lit(b) < 81);
			assertTrue(b.cellAt(4, 4).isPowered());
		}
	}

	/** Counts the lit tiles; each shows the sheet of its state. */
	private int lit(Board b) {
		int lit = 0;
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				PipeTile t = b.cellAt(x, y);
				// Alpha is masked off; a frame whose colour disagrees with the power state fails
				// the test.
				assertEquals(t.isPowered() ? LIT : UNLIT, t.currentImage().getImage().getRGB(12, 12) & 0xFFFFFF);
				lit += t.isPowered() ? 1 : 0;
			}
		}
		return lit;
	}
}
