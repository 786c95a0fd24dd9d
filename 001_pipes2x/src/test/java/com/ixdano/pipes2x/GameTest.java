/*
 * Drives a Pipes game through its main loop on a background task while the harness taps buttons,
 * then checks the cursor, move count, clock and solved box through fields and screen pixels.
 * Another test builds a board of each difficulty directly and counts lit tiles after solving and
 * after one turn. Each test calls start first so the skin images exist before any board or tile is
 * made.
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
	 * Colour at pixel 12,12 of a lit tile's image, and at screen pixel 78,68 while the board is
	 * shown; UNLIT is the unlit tile's colour.
	 */
	static final int LIT = 0x00C800;
	static final int UNLIT = 0xC80000;

	/**
	 * Runs the loop through the harness and returns its task; get on it returns once mainGameLoop
	 * returns.
	 */
	private FutureTask play(Pipes pipes) throws Exception {
		return run(() -> {
			pipes.mainGameLoop();
			return null;
		});
	}

	@Test(timeout = 60000)
	public void solveABoardThenStartEndsTheUnregisteredGame() throws Exception {
		start();
		Pipes pipes = new Pipes(10, 10, Res.EASY, Res.TYPE_TIME);
		// A ten-tile row fills about 225 pixels, so tiles here are 22 or 23 wide rather than the
		// 25 of a nine-tile board.
		assertTrue(Math.abs(10 * Res.TILEWIDTH - 225) <= 5);
		Board b = (Board) field(pipes, "b");
		assertTrue(solve(b, 0));
		// One left turn unsolves the board, and checkConnections must run again before solved
		// reflects it.
		b.getTileAt(0, 0).rotateLeft();
		b.checkConnections();
		assertFalse(b.solved());
		FutureTask loop = play(pipes);
		// from the centre, right past the last column wraps to the first
		for (int i = 0; i < 5; i++) {
			tap(6);
		}
		for (int i = 0; i < 5; i++) {
			tap(0);
		}
		// Starting on column and row 5, five steps right pass columns 6 to 9 and wrap to 0, and
		// five steps up reach row 0, so the cursor sits on the first tile's corner at 7,7.
		SDLRect pos = (SDLRect) field(pipes, "pos");
		assertEquals(7, pos.x);
		assertEquals(7, pos.y);
		// Button 13 turns the tile under the cursor back, undoing the left turn, so the board is
		// solved after exactly one move.
		tap(13);
		waitFor("the solved box", () -> pixel(75, 65) == 0xFFFFFF && pixel(78, 68) == 0);
		assertTrue(b.solved());
		assertEquals(1, field(pipes, "moves"));
		// Solved within the first ten seconds, so the clock reads 00:0 and one digit.
		assertTrue(pipes.timeString.matches("00:0\\d"));
		// Button 9 swaps the solved box for the board and back, seen in the colour of pixel 78,68.
		tap(9);
		waitFor("the board", () -> pixel(78, 68) == LIT);
		tap(9);
		waitFor("the solved box", () -> pixel(78, 68) == 0);
		// With no registration, Start ends the loop; get fails the test if it has not ended within
		// ten seconds.
		tap(8);
		loop.get(10, SECONDS);
	}

	@Test(timeout = 60000)
	public void aHeldDirectionRepeatsAndLRStartLeaves() throws Exception {
		start();
		Pipes pipes = new Pipes(9, 9, Res.HARD, Res.TYPE_MOVE);
		SDLRect pos = (SDLRect) field(pipes, "pos");
		FutureTask loop = play(pipes);
		// Counts changes of the cursor's y while button 4 is held for 160 polls of 5 ms; more than
		// two changes means the move repeats rather than happening once.
		int moved = 0;
		int y = pos.y;
		gp2x.pressButton(4);
		for (int i = 0; i < 160; i++) {
			if (pos.y != y) {
				moved++;
				y = pos.y;
			}
			Thread.sleep(5);
		}
		gp2x.releaseButton(4);
		Thread.sleep(200);
		assertTrue("moves while held: " + moved, moved > 2);
		// released, the next press moves one row only
		y = pos.y;
		tap(4);
		// On a nine-row board rows are 25 pixels apart from 7, so the bottom row is at 7 + 8 * 25
		// = 207 and one step down from there wraps to 7.
		assertEquals(y == 7 + 8 * 25 ? 7 : y + 25, pos.y);
		// L and R stay held while Start is tapped, which leaves the running game.
		gp2x.pressButton(10);
		gp2x.pressButton(11);
		tap(8);
		loop.get(10, SECONDS);
	}

	@Test(timeout = 60000)
	public void powerFlowsFromTheCentreTileToEveryTurnedTile() throws Exception {
		start();
		// Covers every difficulty value from EASY up to HARD.
		for (int diff = Res.EASY; diff <= Res.HARD; diff++) {
			Board b = new Board(9, 9, diff);
			// On a 9 by 9 board the centre tile 4,4 is powered before any turn and stays powered
			// after other tiles lose power.
			assertTrue(b.getTileAt(4, 4).isActive());
			assertTrue(solve(b, 0));
			assertEquals(81, lit(b));
			// One turn of corner tile 0,0 breaks at least one path, so fewer than all 81 tiles
			// stay lit.
			b.getTileAt(0, 0).rotateRight();
			b.checkConnections();
			assertFalse(b.solved());
			assertTrue(lit(b) < 81);
			assertTrue(b.getTileAt(4, 4).isActive());
		}
	}

	/** Counts the lit tiles; each shows the sheet of its state. */
	private int lit(Board b) {
		int lit = 0;
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				Tile t = b.getTileAt(x, y);
				// The mask drops the alpha byte; a tile whose image doesn't match its power state
				// fails here instead of being counted.
				assertEquals(t.isActive() ? LIT : UNLIT, t.getImage().getImage().getRGB(12, 12) & 0xFFFFFF);
				lit += t.isActive() ? 1 : 0;
			}
		}
		return lit;
	}
}
