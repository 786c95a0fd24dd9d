/*
 * Program entry: builds the device wrapper and takes the resource root from the
 * application.root.path property, or the current directory. It plays the intro, then runs menu,
 * settings and game in turn until the menu returns 3. Any exception is printed and then shown on
 * an error screen.
 */
package com.ixdano.pipes2x;

import java.io.File;

import val.gp2x.GP2x;

public class Main {

	public Main() {	
		
	}
	
	public static void main(String[] args) {
		try {
			
			GP2x gp2x = new GP2x();
			
			String s = System.getProperty("application.root.path");
			if (s == null) {
				s = "." + File.separator;
			} else {
				s += File.separator;
			}
			
			Res.init(s, gp2x);
			
			IntroScreen intro = new IntroScreen();
			intro.mainGameLoop();
			
			showScreen();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ExceptionScreen exceptionScreen = new ExceptionScreen(e);
				exceptionScreen.mainGameLoop();
			} catch (Exception e2) {}
		}
	}

	public static void showScreen() throws Exception {
		MenuScreen menu = new MenuScreen();
		int choice = menu.mainGameLoop();
		// Choice 3 saves properties, closes sound and returns, ending the program.
		if (choice == 3) {
			Res.saveProperties();
			SFX.close();
			return;
		} else {
			SettingsScreen settings = new SettingsScreen();
			settings.mainGameLoop();
			
			int width = settings.getWidth();
			int height = settings.getHeight();
			int diff = settings.getDiff();
			int type = settings.getType();
			
			Res.log("starting game type " + type + " diff " + diff);
			
			Pipes pipes = new Pipes(width, height, diff, type);
			pipes.mainGameLoop();
			// Returns to the menu after each game by calling itself, so every game played adds a
			// stack frame.
			showScreen();
		}
	}
}
