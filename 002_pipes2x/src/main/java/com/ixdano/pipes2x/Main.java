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
            String rootPath = System.getProperty("application.root.path");
            // The property value gets a trailing separator so later code can append file names
            // directly; with no property the working directory "./" is used.
            if (rootPath == null) {
                rootPath = "." + File.separator;
            } else {
                rootPath = rootPath + File.separator;
            }
            // Must run before any screen is built, since the screens read the console and fonts
            // held by PipesApp.
            PipesApp.init(rootPath, console);
            new TitleScreen().run();
            runLevels();
        } catch (Exception e) {
            e.printStackTrace();
            try {
				new ErrorScreen(e).waitForButton();
            } catch (Exception exception1) {
            }
		}
	}

	/**
	 * Runs one complete level cycle: showing the main menu, displaying
	 * settings, playing a game, and recursing to allow another level.
	 */
	public static void runLevels() throws Exception {
		MainMenu menu = new MainMenu();
        // Result 2 ends the cycle; settings are saved before sound is closed, and no further level
        // is started.
        if (menu.runMenu() == 2) {
            PipesApp.saveSettings();
            Sound.close();
            return;
        }
		
		SetupScreen settingsScreen = new SetupScreen();
		settingsScreen.run();
        int boardWidth = settingsScreen.getBoardWidth();
		int boardHeight = settingsScreen.getBoardHeight();
		int selectedLevel = settingsScreen.getDifficulty();
		int modeSelected = settingsScreen.getTimeMode();
		PipesApp.log("starting game type " + modeSelected + " diff " + selectedLevel);
		new GameScreen(boardWidth, boardHeight, selectedLevel, modeSelected).run();
		// Each played game adds one stack frame, so a very long session deepens the stack until
		// the player quits.
		runLevels();
	}
}
