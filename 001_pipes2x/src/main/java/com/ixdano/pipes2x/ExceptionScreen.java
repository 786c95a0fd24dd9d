package com.ixdano.pipes2x;

import sdljava.video.SDLSurface;

/**
 * Show an exception screen. Display the exception message
 * until a button is pressed.
 */
public class ExceptionScreen {

	private boolean stopped = false;

	private SDLSurface message = null;
	private SDLSurface info = null;
	


	/**
	 * Constructor
	 */
	public ExceptionScreen(Exception e) {

		// make something to print if any exceptions are thrown here
		try {
			// Font rendering can fail, so a failure here is only printed, leaving the surfaces
			// null.
			message = Res.menuFont.renderTextBlended(e.getMessage(), Res.COLOR_WHITE);
			info = Res.menuFont.renderTextBlended("Check pipes.txt for details!", Res.COLOR_WHITE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/*
	 * The main loop that just draws the message and
	 * then stops when the joyystick has been used.
	 */
	public void mainGameLoop() throws Exception {

		// reset joybuttons
		Res.gp2x.resetButtons();	
		
		// The loop polls the buttons every 25 ms until any button change is seen.
		while(! stopped) {

			// repaint the screen
			repaint();

			// if joybutton is pressed stop loop and restart
			if(Res.gp2x.getJoyButtonChanges()) {
				stopped = true;
				// The one-second pause after a press keeps the same press from acting on the next
				// screen.
				Thread.sleep(1000);
			}

			// Sleeping between frames keeps the poll loop from spinning the processor.
			Thread.sleep(25);
		}

	}


	/*
	 * Draws and repaints the screen.
	 */
	public void repaint() throws Exception {

		// draw all graphical objects.
		draw();

		// use GP2Xs own repaint methods
		Res.gp2x.repaint();
	}


	/*
	 * Draw the exception message and the info text.
	 */
	public void draw() throws Exception {

		// clear the screen
		Res.gp2x.clearScreen();

		// The message sits at y 10 and the info line at y 30, so the two lines do not overlap.
		Res.gp2x.drawImage(message, 5, 10);
		Res.gp2x.drawImage(info, 5, 30);
	}
}
