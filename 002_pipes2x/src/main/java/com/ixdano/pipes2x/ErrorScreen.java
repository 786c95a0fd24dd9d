package com.ixdano.pipes2x;

import sdljava.video.SDLSurface;

/**
 * A simple modal error screen that displays an exception message and waits
 * for any button press before returning.
 */
public final class ErrorScreen {

	/** Whether the screen has received a button press. */
	private boolean done = false;

	/** Rendered image of the error message text. */
	private SDLSurface messageImage = null;

	/** Rendered image of the hint text. */
	private SDLSurface hintImage = null;

	/**
	 * Creates a new error screen for the given exception.
	 *
	 * @param e the exception whose message should be displayed
	 */
	public ErrorScreen(Exception e) {
		try {
			// A null message from the exception, or fonts not yet loaded, lands in this catch and
			// leaves the images null.
			messageImage = PipesApp.menuFont.renderTextBlended(e.getMessage(), PipesApp.textColor);
			hintImage = PipesApp.menuFont.renderTextBlended("Check pipes.txt for details!", PipesApp.textColor);
		} catch (Exception sdle) {
			sdle.printStackTrace();
		}
	}

	/**
	 * Blocks until the player presses any button, then returns so the
	 * application can shut down.
	 *
	 * @throws Exception if rendering fails
	 */
	public final void waitForButton() throws Exception {
		// Clears earlier presses so a button still held from before the error does not close the
		// screen at once.
		PipesApp.console.resetButtons();

		while (!done) {
			drawFrame();
			if (PipesApp.console.getJoyButtonChanges()) {
				done = true;
				// Pause so the closing press is not picked up by whatever runs next.
				Thread.sleep(1000L);
			}
			Thread.sleep(25L);
		}
	}

	/**
	 * Renders the current frame by calling {@link #drawContent()} and
	 * repainting the console.
	 *
	 * @throws Exception if rendering fails
	 */
	private void drawFrame() throws Exception {
		drawContent();
		PipesApp.console.repaint();
	}

	/**
	 * Clears the screen and draws the error text and hint.
	 *
	 * @throws Exception if rendering fails
	 */
	private void drawContent() throws Exception {
		PipesApp.console.clearScreen();
		PipesApp.console.drawImage(messageImage, 5, 10);
		// Fixed positions for a small screen; the hint sits 20 pixels below the message.
		PipesApp.console.drawImage(hintImage, 5, 30);
	}

}
