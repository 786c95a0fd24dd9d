/*
 * Drives the game's screens on a headless device, tapping buttons and reading framebuffer pixels
 * to check what each screen draws and returns. Screen loops run in background tasks, so a test
 * waits for a telltale pixel colour before tapping. Results come from the task's value, the screen
 * object, saved settings or static state in PipesApp and Sound.
 */
package com.ixdano.pipes2x;

import static com.ixdano.pipes2x.Harness.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Title, menu, skins, volume, settings, exit and the error screen. */
public class ScreensTest {
	/**
	 * Framebuffer colours, compared with alpha masked off; the menu's bottom-left colour is the
	 * sign that the menu has finished drawing.
	 */
	static final int WHITE = 0xFFFFFF;
	static final int LETTER = 0xE67814;
	static final int MENU_BOTTOM = 0x28285A;

	private FutureTask startMain() throws Exception {
		// Main runs in this JVM, so the root goes in as a system property, the one the
		// registration test passes on its child's command line.
		System.setProperty("application.root.path", root.getPath());
		FutureTask main = background(() -> {
			Main.main(new String[0]);
			return null;
		});
		// Main creates the device on its own thread, and taps go to that device once
		// PipesApp.console is set.
		waitFor("the device", () -> PipesApp.console != null);
		gp2x = PipesApp.console;
		return main;
	}

	private FutureTask menu() throws Exception {
		FutureTask loop = run(new MainMenu()::runMenu);
		waitFor("the menu", () -> pixel(2, 230) == MENU_BOTTOM);
		return loop;
	}

	private void leave(FutureTask menu) throws Exception {
		// Up from New Game wraps to Exit, and picking Exit makes the menu return 2.
		tap(0);
		tap(8);
		assertEquals(2, menu.get(10, SECONDS));
	}

	@Test(timeout = 60000)
	public void startRaisesTheTitleThenStartLeadsToTheMenu() throws Exception {
		prepare();
		FutureTask main = startMain();
		// Letters 0, 1 and 4 are sampled at x = 5 + k*62 + 29 on row 80, for example 5 + 4*62 + 29
		// = 282; row 190 holds the white Press Start.
		waitFor("the letters and Press Start", () -> rowHas(190, 100, 220, WHITE) && pixel(5 + 29, 80) == LETTER
				&& pixel(5 + 62 + 29, 80) == LETTER && pixel(5 + 4 * 62 + 29, 80) == LETTER);
		// Before any menu the volume is 96 and the game is not unlocked.
		assertEquals(96, Sound.getVolume());
		assertFalse(PipesApp.unlocked);
		tap(8);
		waitFor("the menu", () -> pixel(2, 230) == MENU_BOTTOM);
		assertEquals(15, PipesApp.titleItems[0].rect.y);
		// Up then Start picks Exit, which lets Main end.
		tap(0);
		tap(8);
		main.get(20, SECONDS);
	}

	@Test(timeout = 60000)
	public void menuMovesWithWrapAroundAndStartPicks() throws Exception {
		start();
		FutureTask loop = menu();
		tap(0);	// up from New Game wraps to Exit
		tap(4);	// down from Exit wraps to New Game
		tap(8);
		assertEquals(0, loop.get(10, SECONDS));
	}

	private void skin(String name, int rgb) throws Exception {
		File dir = file("ressources/gfx/skins/" + name);
		dir.mkdirs();
		for (File f : file("ressources/gfx/skins/default").listFiles()) {
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// A solid 100x125 sheet replaces active.png, so every tile cut from this skin has that one
		// colour; the other files come from the default skin.
		BufferedImage sheet = new BufferedImage(100, 125, BufferedImage.TYPE_INT_RGB);
		Graphics g = sheet.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 100, 125);
		ImageIO.write(sheet, "png", new File(dir, "active.png"));
	}

	/** Waits until the menu shows a skin's sheet other than not; the tiles are cut from it. */
	private int shownSheet(int not) throws Exception {
		// A sheet counts as shown once its cut tile differs from the previous one and the menu
		// pixel at (160,150) matches it.
		BooleanSupplier shown = () -> cut() != not && pixel(160, 150) == cut();
		waitFor("a skin", shown);
		return cut();
	}

	private int cut() {
		// Frame 2 of set 3, sampled at (12,12) without alpha, names the loaded skin by its colour.
		return PipesApp.getFrames(3, true)[2].getImage().getRGB(12, 12) & 0xFFFFFF;
	}

	@Test(timeout = 60000)
	public void skinButtonsLoadTheNextAndPreviousSkin() throws Exception {
		prepare();
		skin("blue", 0x3060C0);
		skin("yellow", 0xC0C000);
		init();
		// The 15x15 board sets the tile size to 15 before the menu opens.
		new Board(15, 15, PipesApp.levelEasy);
		assertEquals(15, PipesApp.tileSize);
		FutureTask loop = menu();
		tap(9);
		// Button 9 loads a first skin; 11 steps forward and 10 steps back, so the third sheet
		// differs from the first and stepping back returns the second.
		int first = shownSheet(0);
		tap(11);
		int second = shownSheet(first);
		// After a skin change the tiles are cut 25 wide, although the board had set 15.
		assertEquals(25, PipesApp.getFrames(3, true)[2].getWidth());
		tap(11);
		int third = shownSheet(second);
		assertNotEquals(first, third);
		tap(10);
		assertEquals(second, shownSheet(third));
		leave(loop);
	}

	@Test(timeout = 60000)
	public void volumeStepsBy32Within0To128() throws Exception {
		start();
		FutureTask loop = menu();
		// From 96, one step of 32 reaches 128 and the next is held there.
		tap(16);
		tap(16);
		assertEquals(128, Sound.getVolume());
		// At 128 the green bar reaches x = 96 + 127.
		waitFor("a full bar", () -> pixel(96 + 127, 202) == 0x00FF00);
		// Five steps down go 128, 96, 64, 32, 0, and the fifth is held at 0.
		for (int i = 0; i < 5; i++) {
			tap(17);
		}
		assertEquals(0, Sound.getVolume());
		waitFor("sound off", () -> rowHas(210, 100, 220, WHITE));
		leave(loop);
	}

	@Test(timeout = 60000)
	public void settingsPickLevelSizeAndType() throws Exception {
		start();
		SetupScreen settings = new SetupScreen();
		FutureTask loop = run(() -> {
			settings.run();
			return null;
		});
		// On the size row, 13 and 12 change the size; the assertions expect 14x14 after these
		// presses.
		tap(4);	// Easy -> size
		for (int i = 0; i < 7; i++) {
			tap(13);
		}
		tap(12);
		tap(4);	// size -> Time
		tap(6);	// Time -> Move
		tap(13);
		tap(0);
		tap(0);	// Move -> size -> Easy
		tap(6);	// Easy -> Hard
		// 13 picks the item under the cursor, here Hard after Move.
		tap(13);
		// a picked item is framed, the others of its group are not
		waitFor("the frames", () -> pixel(204, 79) == WHITE && pixel(144, 79) != WHITE
				&& pixel(204, 179) == WHITE && pixel(144, 179) != WHITE);
		tap(8);
		loop.get(10, SECONDS);
		assertEquals(14, settings.getBoardWidth());
		assertEquals(14, settings.getBoardHeight());
		assertEquals(PipesApp.levelHard, settings.getDifficulty());
		assertEquals(PipesApp.typeMove, settings.getTimeMode());
	}

	@Test(timeout = 60000)
	public void exitSavesTheVolumeAndEnds() throws Exception {
		start();
		FutureTask flow = run(() -> {
			Main.runLevels();
			return null;
		});
		waitFor("the menu", () -> pixel(2, 230) == MENU_BOTTOM);
		// One step down takes the volume from 96 to 64, the value that Exit saves.
		tap(17);
		tap(0);
		tap(8);
		flow.get(20, SECONDS);
		// The saving message is still on the framebuffer after the flow ends.
		assertTrue("saving...", rowHas(110, 100, 220, WHITE));
		Properties saved = new Properties();
		saved.loadFromXML(new FileInputStream(file("ressources/pipes.properties")));
		assertEquals("64", saved.getProperty("soundvolume"));
		// A setting already in the file, the menu font, is kept through the save.
		assertEquals("ressources/fonts/DejaVuSans.ttf", saved.getProperty("menufont"));
	}

	@Test(timeout = 60000)
	public void anExceptionShowsTheErrorScreenUntilAnyButton() throws Exception {
		prepare();
		// Without the settings background, loading fails and Main shows the error screen.
		file("ressources/gfx/settingsbackground.png").delete();
		FutureTask main = startMain();
		waitFor("the error", () -> rowHas(20, 5, 200, WHITE) && rowHas(40, 5, 200, WHITE));
		// After 300 ms Main must still be waiting; only a button press ends it.
		Thread.sleep(300);
		assertFalse(main.isDone());
		gp2x.pressButton(2);
		main.get(10, SECONDS);
	}
}
