package com.ixdano.pipes2x;

import java.io.File;

import val.gp2x.GP2x;

/**
 * Entry point for the Pipes game. Boots the GP2x, loads assets, shows the
 * title screen, and then loops through setup, gameplay, and high-score
 * screens until the player quits.
 */
public class Main {

	public Main() {
	}

	/**
	 * Application entry point. Initialises the console, runs the title
	 * screen, and enters the level loop. Any uncaught exception is
	 * displayed on an error screen.
	 */
	public static void main(String[] args) {
		try {
            GP2x console = new GP2x();
            String rootPath;
            // The property value gets a trailing separator so later code can append file names
            // directly; with no property the working directory "./" is used.
            if ((rootPath = System.getProperty("application.root.path")) == null) {
                rootPath = (new StringBuilder(".")).append(File.separator).toString();
            } else {
                rootPath = (new StringBuilder(String.valueOf(rootPath))).append(File.separator).toString();
            }
            // Must run before any screen is built, since the screens read the console and fonts
            // held by PipesApp.
            PipesApp.init(rootPath, console);
            TitleScreen titleScreen;
            (titleScreen = new TitleScreen()).run();
            runLevels();
            return;
        } catch (Exception e) {
            // Kept in a separate variable so the error screen shows the original exception even if
            // showing it throws again.
            Exception exception = e;
            e.printStackTrace();
            try {
				(new ErrorScreen(exception)).waitForButton();
                return;
            } catch (Exception exception1) {
                return;
            }
		}
	}

	/**
	 * Runs one complete level cycle: showing the main menu, displaying
	 * settings, playing a game, and recursing to allow another level.
	 */
	public static void runLevels() throws Exception {
		MainMenu menu = new MainMenu();
		int resultCode;
        // Result 2 ends the cycle; settings are saved before sound is closed, and no further level
        // is started.
        if ((resultCode = menu.runMenu()) == 2) {
            PipesApp.saveSettings();
            Sound.close();
            return;
        }
		
		SetupScreen settingsScreen;
        (settingsScreen = new SetupScreen()).run();
        int boardWidth = settingsScreen.getBoardWidth();
		int boardHeight = settingsScreen.getBoardHeight();
		int selectedLevel = settingsScreen.getDifficulty();
		int modeSelected = settingsScreen.getTimeMode();
		PipesApp.log("starting game type " + modeSelected + " diff " + selectedLevel);
        GameScreen gameScreen;
        (gameScreen = new GameScreen(boardWidth, boardHeight, selectedLevel, modeSelected)).run();
		// Each played game adds one stack frame, so a very long session deepens the stack until
		// the player quits.
		runLevels();
	}
}
