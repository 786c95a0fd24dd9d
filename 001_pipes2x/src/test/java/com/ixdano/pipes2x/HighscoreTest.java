/*
 * Checks highscore tables stored as text files under ressources/highscores, one per board size and
 * level, through HighscoreScreen: name entry by buttons after a score, ranking with ties, default
 * rows for new tables, reading every table back, paging from the menu, and the score digest. UI
 * tests run the screen loop on a background task and drive it with taps, while the ranking test
 * calls nameInputFinished directly. Tests that need their own tables write the files between
 * prepare and init.
 */
package com.ixdano.pipes2x;

import static com.ixdano.pipes2x.Harness.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.FutureTask;

import org.junit.Test;

/** The highscore entry after a registered game, the tables from the menu and their rules. */
public class HighscoreTest {

	/**
	 * Runs the screen's loop through the harness; the returned task ends when mainGameLoop
	 * returns.
	 */
	private FutureTask show(HighscoreScreen screen) throws Exception {
		return run(() -> {
			screen.mainGameLoop();
			return null;
		});
	}

	/**
	 * Reads a table file whole; with ten rows per type its 23 lines are the caption at 0, [TIME]
	 * at 1, time rows at 2 to 11, [MOVE] at 12 and move rows at 13 to 22.
	 */
	private List<String> table(String caption) throws Exception {
		return Files.readAllLines(file("ressources/highscores/" + caption + ".dat").toPath());
	}

	/**
	 * Writes a full table with rows named P0 to P9 and code c, where '#' in each pattern becomes
	 * the row index: "01:#0" gives 01:00, 01:10 up to 01:90.
	 */
	private void write(String caption, String time, String moves) throws Exception {
		StringBuffer text = new StringBuffer(caption + "\n[TIME]\n");
		for (int i = 0; i < 10; i++) {
			text.append("P" + i + ":" + time.replace("#", "" + i) + ":c\n");
		}
		text.append("[MOVE]\n");
		for (int i = 0; i < 10; i++) {
			text.append("P" + i + ":" + moves.replace("#", "" + i) + ":c\n");
		}
		Files.write(file("ressources/highscores/" + caption + ".dat").toPath(), text.toString().getBytes());
	}

	@Test(timeout = 60000)
	public void aNewScoreTakesItsPlaceUnderTheEnteredName() throws Exception {
		start();
		// Cleared so the name input starts empty and the later wait passes only on the name
		// entered here.
		Res.lastPlayer = "";
		// A move score of 12 in a table holding only default rows.
		HighscoreScreen screen = new HighscoreScreen("EASY", Res.TYPE_MOVE, 9, 9, "12");
		FutureTask loop = show(screen);
		tap(13);	// A
		tap(6);
		tap(13);	// AB
		tap(12);	// A
		tap(2);
		tap(2);
		tap(13);	// END
		// Finishing the name stores it as the last player, which signals that the table has been
		// written.
		waitFor("the table", () -> "A".equals(Res.lastPlayer));
		List<String> lines = table("9x9 EASY");
		// The new score heads the move rows with its code written as the text null, and the last
		// default row stays at 666.
		assertEquals("A:12:null", lines.get(13));
		assertEquals("Plumber:666:ABC123", lines.get(22));
		// The table opens on the move page, index 1, for a move score.
		assertEquals(1, field(screen, "currentTypeIndex"));
		tap(8);
		loop.get(10, SECONDS);
	}

	@Test(timeout = 60000)
	public void nameInputTakesNineLettersAndNoEmptyName() throws Exception {
		start();
		Res.lastPlayer = "";
		HighscoreScreen screen = new HighscoreScreen("EASY", Res.TYPE_TIME, 9, 9, "00:10");
		FutureTask loop = show(screen);
		// Start with an empty name leaves the screen in state 0, still taking input.
		tap(8);
		assertEquals(0, field(screen, "state"));
		for (int i = 0; i < 10; i++) {
			tap(13);
		}
		// Ten taps add only nine letters, so names are capped at nine.
		assertEquals("AAAAAAAAA", field(screen, "name"));
		tap(12);
		tap(8);
		waitFor("the table", () -> "AAAAAAAA".equals(Res.lastPlayer));
		assertEquals("AAAAAAAA:00:10:null", table("9x9 EASY").get(2));
		assertEquals(0, field(screen, "currentTypeIndex"));
		tap(8);
		loop.get(10, SECONDS);
	}

	@Test
	public void tiesRankFirstAndNewSizesGetDefaultRows() throws Exception {
		prepare();
		// Time rows 01:00 to 01:90 and move rows 05 to 95.
		write("9x9 HARD", "01:#0", "#5");
		init();
		Res.lastPlayer = "TIE";
		// Called directly, with last player TIE, to insert each score without running the loop.
		new HighscoreScreen("HARD", Res.TYPE_MOVE, 9, 9, "35").nameInputFinished();
		new HighscoreScreen("HARD", Res.TYPE_TIME, 9, 9, "01:20").nameInputFinished();
		List<String> lines = table("9x9 HARD");
		assertEquals("P1:01:10:c", lines.get(3));
		assertEquals("TIE:01:20:null", lines.get(4));
		assertEquals("P2:01:20:c", lines.get(5));
		assertEquals("P8:01:80:c", lines.get(11));
		assertEquals("TIE:35:null", lines.get(16));
		assertEquals("P3:35:c", lines.get(17));
		assertEquals("P8:85:c", lines.get(22));

		// 96 moves is worse than every remaining row, whose worst is 85, so no entry is beaten and
		// the screen starts in state 1 without name input.
		HighscoreScreen none = new HighscoreScreen("HARD", Res.TYPE_MOVE, 9, 9, "96");
		assertNull(field(none, "beatenEntry"));
		assertEquals(1, field(none, "state"));

		// No 12x12 EASY file exists, so the table is filled with default rows and the new time
		// takes the first time row.
		new HighscoreScreen("EASY", Res.TYPE_TIME, 12, 12, "02:05").nameInputFinished();
		lines = table("12x12 EASY");
		assertEquals(23, lines.size());
		assertEquals("TIE:02:05:null", lines.get(2));
		assertEquals("Plumber:99:99:ABC123", lines.get(11));
		assertEquals("Plumber:666:ABC123", lines.get(22));

		// every table is written back and read again
		HighscoreScreen all = new HighscoreScreen();
		// Three tables are found in the highscore folder.
		Vector captions = (Vector) field(all, "captions");
		assertEquals(3, captions.size());
		// Loaded entries hold time rows at 0 to 9 and move rows at 10 to 19, so TIE's move row is
		// entry 13 and its time row entry 2.
		Vector entries = (Vector) ((HashMap) field(all, "scores")).get("9x9 HARD");
		assertEquals("TIE", ((HighscoreEntry) entries.get(13)).name);
		assertEquals(Res.TYPE_MOVE, ((HighscoreEntry) entries.get(13)).type);
		assertEquals("01:20", ((HighscoreEntry) entries.get(2)).value);
	}

	@Test
	public void theScoreCodeDigestsTheScore() throws Exception {
		// The expected code is "5", then the 32-digit lowercase hex MD5 of the arguments joined in
		// order with no separators, then "47"; the positive BigInteger and %032x keep leading
		// zeros.
		byte[] md5 = MessageDigest.getInstance("MD5").digest("EASY112912acct".getBytes());
		String hex = String.format("%032x", new BigInteger(1, md5));
		assertEquals("5" + hex + "47", Digester.generate("EASY", 1, "12", 9, 12, "acct"));
	}

	@Test(timeout = 60000)
	public void tablesPageThroughSizesAndTypes() throws Exception {
		prepare();
		write("10x10 HARD", "02:0#", "2#");
		init();
		HighscoreScreen screen = new HighscoreScreen();
		FutureTask loop = show(screen);
		// Two tables are listed: right twice goes to 1 and back to 0, and left from 0 wraps to 1.
		tap(6);
		assertEquals(1, field(screen, "currentScoreIndex"));
		tap(6);
		assertEquals(0, field(screen, "currentScoreIndex"));
		tap(2);
		assertEquals(1, field(screen, "currentScoreIndex"));
		// Buttons 4 and 0 switch between the time page 0 and the move page 1.
		tap(4);
		assertEquals(1, field(screen, "currentTypeIndex"));
		tap(0);
		assertEquals(0, field(screen, "currentTypeIndex"));
		tap(8);
		loop.get(10, SECONDS);

		// With every table file removed, a directly drawn screen shows the No Highscores text on
		// row 120.
		for (File f : file("ressources/highscores").listFiles()) {
			f.delete();
		}
		new HighscoreScreen().draw();
		assertTrue("No Highscores", rowHas(120, 100, 220, 0xFFFFFF));
	}
}
