package com.ixdano.pipes2x;

import sdljava.SDLTimer;
import sdljava.video.SDLColor;
import sdljava.video.SDLRect;
import sdljava.video.SDLSurface;

/**
 * The main gameplay screen in which the player rotates pipe tiles to
 * connect the board. Handles cursor navigation, tile rotation, win
 * detection, timer or move display, and transitions to the high-score
 * screen.
 */
public final class GameScreen {

	/** Pixel offset applied when drawing the board. */
	private int offsetX = 7;
	/**
	 * The board is drawn 7 pixels in from the top-left corner; the cursor coordinates include this
	 * offset.
	 */
	private int offsetY = 7;

	/** Screen-space rectangle marking the currently selected tile. */
	private SDLRect cursor = new SDLRect();

	/** Border colour drawn around the "Done!" overlay. */
	private long borderColor = -1L;

	/** The maze board for the active level. */
	private Board maze = null;

	/** Whether the current puzzle has been fully solved. */
	private boolean solved = false;

	/** Whether the level loop is still running. */
	private boolean running = true;

	/** Cached image for the "Done!" overlay text. */
	private SDLSurface doneImage = null;

	/** Number of tile clicks the player has performed (move-count mode). */
	private int clicks = 0;

	/** SDL tick counter value captured when the level started. */
	private long startTicks = -1;

	/** Cached image for the formatted timer display. */
	private SDLSurface timeImage = null;

	/** White text colour used for HUD drawing. */
	private SDLColor textColor = null;

	/** Framebuffer clear colour. */
	private long clearColor = 0L;

	/** Cached image for the "Time" label. */
	private SDLSurface timeLabel = null;

	/** Cached image for the "Moves" label. */
	private SDLSurface movesLabel = null;

	/** Currently active difficulty level constant from {@link PipesApp}. */
	private int difficulty = -1;

	/** Currently active time mode constant from {@link PipesApp}. */
	private int mode = -1;

	/** Last formatted time value shown on the HUD. */
	String timeText = null;

	/** Whether the completion overlay is currently hidden. */
	private boolean hideHud = false;

	/** Number of polls an arrow key must be held before repeat starts. */
	private static int holdThreshold = 15;

	/** How many consecutive polls the up key has been held. */
	private int upHeld = 0;

	/** How many consecutive polls the down key has been held. */
	private int downHeld = 0;

	/** How many consecutive polls the left key has been held. */
	private int leftHeld = 0;

	/** How many consecutive polls the right key has been held. */
	private int rightHeld = 0;

	/**
	 * Creates a new game screen and starts the first level.
	 *
	 * @param boardWidth  number of columns on the board
	 * @param boardHeight number of rows on the board
	 * @param level       selected difficulty constant from {@link PipesApp}
	 * @param gameMode    selected time mode constant from {@link PipesApp}
	 */
	public GameScreen(int boardWidth, int boardHeight, int level, int gameMode) throws Exception {
		difficulty = level;
		mode = gameMode;
		// The alpha value of 2 is handed to mapRGBA as written.
		borderColor = PipesApp.console.getFramebuffer().mapRGBA(255, 255, 255, 2);
		startLevel(boardWidth, boardHeight);
		textColor = new SDLColor(255, 255, 255);
		doneImage = PipesApp.messageFont.renderTextBlended("Done!", textColor);
		timeLabel = PipesApp.infoFont.renderTextBlended("Time", textColor);
		movesLabel = PipesApp.infoFont.renderTextBlended("Moves", textColor);
		// Set again after the slow font rendering, so the clock starts only when the screen is
		// ready.
		startTicks = SDLTimer.getTicks();
		PipesApp.log("ready to start game");
	}

	/**
	 * Runs the level loop until the player quits or leaves a solved
	 * puzzle.
	 *
	 * @throws Exception if rendering fails
	 */
	public final void run() throws Exception {
		PipesApp.console.resetButtons();

		while (running) {
			handleInput();
			drawScene();
			Thread.sleep(25L);
		}
		doneImage.freeSurface();
		timeLabel.freeSurface();
		movesLabel.freeSurface();
		if (timeImage != null) {
			timeImage.freeSurface();
		}
	}

	/**
	 * Polls buttons, handles volume changes, rotates tiles on click, moves
	 * the cursor on hold, and detects completion.
	 *
	 * @throws Exception if input processing fails
	 */
	private void handleInput() throws Exception {
		// Refreshes the button state once per poll; every pressed and clicked check below reads
		// this snapshot.
		PipesApp.console.getJoyButtonChanges();
		// buttons 10 and 11 held together with a click on 8 leave the game
		if (PipesApp.console.isButtonPressed(10) && PipesApp.console.isButtonPressed(11) && PipesApp.console.isButtonClicked(8)) {
			running = false;
			return;
		}
		if (PipesApp.console.isButtonClicked(16)) {
			Sound.volumeUp();
			// Keeps the volume overlay up for about 50 frames, roughly 1.25 s at 25 ms each.
			PipesApp.showVolume = 50;
		} else if (PipesApp.console.isButtonClicked(17)) {
			Sound.volumeDown();
			PipesApp.showVolume = 50;
		}
		if (PipesApp.console.isButtonPressed(9) && !PipesApp.console.isButtonClicked(2) && !PipesApp.console.isButtonClicked(6) && !PipesApp.console.isButtonClicked(11) && !PipesApp.console.isButtonClicked(10)) {
			PipesApp.console.isButtonClicked(12);
		}
		if (!maze.isComplete()) {
			// directions: 0 up, 4 down, 2 left, 6 right
			if (PipesApp.console.isButtonPressed(0)) {
				upHeld++;
			} else if (PipesApp.console.isButtonPressed(4)) {
				downHeld++;
			} else if (PipesApp.console.isButtonPressed(2)) {
				leftHeld++;
			} else if (PipesApp.console.isButtonPressed(6)) {
				rightHeld++;
			}
			// Releasing a direction resets its hold count, so the next press moves once before
			// repeat starts.
			if (PipesApp.console.isButtonClicked(0)) {
				upHeld = 0;
			} else if (PipesApp.console.isButtonClicked(4)) {
				downHeld = 0;
			} else if (PipesApp.console.isButtonClicked(2)) {
				leftHeld = 0;
			} else if (PipesApp.console.isButtonClicked(6)) {
				rightHeld = 0;
			}
			if (PipesApp.console.isButtonClicked(12) && !PipesApp.console.isButtonPressed(9)) {
				// Dividing screen coordinates that include the 7 pixel offset works only while the
				// offset is smaller than tileSize.
				int tileX = cursor.x / PipesApp.tileSize;
				int tileY = cursor.y / PipesApp.tileSize;
				maze.cellAt(tileX, tileY).rotateLeft();
				Sound.play(Sound.turnSound);
				// Power is recomputed after every turn so that isComplete and the lit images
				// reflect the new layout.
				maze.reset();
				if (!solved) {
					clicks++;
				}
			} else if (PipesApp.console.isButtonClicked(13)) {
				int tileX = cursor.x / PipesApp.tileSize;
				int tileY = cursor.y / PipesApp.tileSize;
				maze.cellAt(tileX, tileY).rotateRight();
				Sound.play(Sound.turnSound);
				maze.reset();
				clicks++;
			}
			// Once solved, the next poll takes the completed branch, which blocks rotation and
			// cursor movement.
			if (maze.isComplete()) {
				solved = true;
			}
			scrollCursor();
			return;
		}
		// In the completed state only button 8 leaves the board; button 9 just toggles the
		// overlay.
		if (!PipesApp.console.isButtonClicked(8)) {
			if (PipesApp.console.isButtonClicked(9)) {
				hideHud = !hideHud;
			}
			return;
		}
		if (PipesApp.unlocked) {
            String diffLabel = null;
            String score = null;
            if (difficulty == PipesApp.levelEasy) {
                diffLabel = "EASY";
            } else if (difficulty == PipesApp.levelHard) {
                diffLabel = "HARD";
            } else {
                PipesApp.log("wrong difficulty: " + diffLabel);
                System.exit(-1);
            }
            if (mode == PipesApp.typeTime) {
                score = timeText;
                new HighscoreScreen(diffLabel, mode, maze.width, maze.height, score).run();
                startLevel(maze.width, maze.height);
                return;
            }
            if (mode == PipesApp.typeMove) {
                score = String.valueOf(clicks);
                new HighscoreScreen(diffLabel, mode, maze.width, maze.height, score).run();
                startLevel(maze.width, maze.height);
                return;
            }
            PipesApp.log("wrong difficulty: " + diffLabel);
            System.exit(-1);
        } else {
            running = false;
            return;
        }
	}

	/**
	 * Handles repeated cursor movement for held arrow keys. A single
	 * step is taken on the first press; after {@link #holdThreshold}
	 * polls the key fires every frame.
	 */
	private void scrollCursor() {
		boolean moved = false;
		// A count of 1 gives one step on the first poll; above holdThreshold (15) it moves every
		// poll, about 375 ms at 25 ms.
		if (upHeld == 1 || upHeld > holdThreshold) {
			moveCursorUp();
			moved = true;
		} else if (downHeld == 1 || downHeld > holdThreshold) {
			moveCursorDown();
			moved = true;
		} else if (leftHeld == 1 || leftHeld > holdThreshold) {
			moveCursorLeft();
			moved = true;
		} else if (rightHeld == 1 || rightHeld > holdThreshold) {
			moveCursorRight();
			moved = true;
		}
		if (moved) {
			Sound.play(Sound.cursorSound);
		}
	}

	/**
	 * Moves the cursor up one tile, wrapping to the bottom row if needed.
	 */
	private void moveCursorUp() {
		// Compares against tileSize while the wrap branches use offsetY, so the top row, at
		// offsetY, wraps upward.
		if (cursor.y > PipesApp.tileSize) {
			cursor.y -= PipesApp.tileSize;
		} else {
			cursor.y = (maze.height - 1) * PipesApp.tileSize + offsetY;
		}
	}

	/**
	 * Moves the cursor down one tile, wrapping to the top row if needed.
	 */
	private void moveCursorDown() {
		// Example: height 8 and tileSize 30 allows a step while y is below 210; otherwise y goes
		// back to offsetY.
		if (cursor.y < maze.height * PipesApp.tileSize - PipesApp.tileSize) {
			cursor.y += PipesApp.tileSize;
		} else {
			cursor.y = offsetY;
		}
	}

	/**
	 * Moves the cursor left one tile, wrapping to the right edge if needed.
	 */
	private void moveCursorLeft() {
		if (cursor.x > offsetX) {
			cursor.x -= PipesApp.tileSize;
		} else {
			cursor.x = (maze.width - 1) * PipesApp.tileSize + offsetX;
		}
	}

	/**
	 * Moves the cursor right one tile, wrapping to the left edge if needed.
	 */
	private void moveCursorRight() {
		if (cursor.x < maze.width * PipesApp.tileSize - PipesApp.tileSize) {
			cursor.x += PipesApp.tileSize;
		} else {
			cursor.x = offsetX;
		}
	}

	/**
	 * Renders one frame of the game, including the background, board,
	 * cursor, HUD, and optional volume overlay.
	 *
	 * @throws Exception if rendering fails
	 */
	private void drawScene() throws Exception {
		PipesApp.console.getFramebuffer().fillRect(clearColor);
		PipesApp.console.drawImage(PipesApp.backgroundImage, 0, 0);
		maze.draw(PipesApp.console, offsetX, offsetY);
		drawCursor();
		if (solved) {
			if (!hideHud) {
				// Draws a 1 pixel white border of 170x110 with a black 168x108 fill inside it.
				long black = PipesApp.console.getFramebuffer().mapRGB(0, 0, 0);
				PipesApp.console.getFramebuffer().fillRect(new SDLRect(75, 65, 170, 110), borderColor);
				PipesApp.console.getFramebuffer().fillRect(new SDLRect(76, 66, 168, 108), black);
                PipesApp.console.drawImage(doneImage, 160 - doneImage.getWidth() / 2, 90);
                if (mode == PipesApp.typeTime) {
					PipesApp.console.drawImage(timeLabel, 95, 135);
					// timeImage holds the last value drawTimer rendered, so the displayed time
					// stops once solved.
					PipesApp.console.drawImage(timeImage, 155, 135);
				} else if (mode == PipesApp.typeMove) {
					PipesApp.console.drawImage(movesLabel, 110, 135);
                    SDLSurface s = PipesApp.infoFont.renderTextBlended(String.valueOf(clicks), textColor);
                    PipesApp.console.drawImage(s, 180, 135);
                    // Rendered each frame and freed right away, so no surface builds up.
                    s.freeSurface();
				}
            }
        } else {
            if (mode == PipesApp.typeTime) {
                drawTimer();
            } else if (mode == PipesApp.typeMove) {
                drawMoves();
            } else {
                drawTimer();
                drawMoves();
            }
        }
        // The overlay shows while the counter stays at or above 0, with one decrement per frame.
        if (PipesApp.showVolume > -1) {
			PipesApp.drawVolume();
			PipesApp.showVolume--;
		}
		PipesApp.console.repaint();
	}

	/**
	 * Renders the current move-count HUD element.
	 *
	 * @throws Exception if rendering fails
	 */
	private void drawMoves() throws Exception {
		PipesApp.console.drawImage(movesLabel, PipesApp.infoX - 5, PipesApp.infoY);
        SDLSurface s = PipesApp.infoFont.renderTextBlended(String.valueOf(clicks), textColor);
        PipesApp.console.drawImage(s, PipesApp.infoX - 5, PipesApp.infoY + 20);
        s.freeSurface();
    }

	/**
	 * Computes the current timer text and renders the HUD element.
	 *
	 * @throws Exception if rendering fails
	 */
	private void drawTimer() throws Exception {
		long currentTicks = SDLTimer.getTicks();
		long timeTicks = currentTicks - startTicks;
		// Example: 125000 ms gives 2 minutes and 5 seconds, shown as "02:05"; minutes wrap after
		// 59.
		int secs = (int) (timeTicks / 1000L) % 60;
		int mins = (int) (timeTicks / 1000L / 60L) % 60;
		if (timeImage != null) {
			// The previous frame's surface is freed before it is replaced, so only one exists at a
			// time.
			timeImage.freeSurface();
		}
		timeText = "";
		if (mins < 10) {
			timeText = "0" + mins + ":";
		} else {
			timeText = mins + ":";
		}
		if (secs < 10) {
			timeText += "0" + secs;
		} else {
			timeText += secs;
		}
		timeImage = PipesApp.infoFont.renderTextBlended(timeText, textColor);
		PipesApp.console.drawImage(timeLabel, PipesApp.infoX, PipesApp.infoY);
		PipesApp.console.drawImage(timeImage, PipesApp.infoX, PipesApp.infoY + 25);
	}

	/**
	 * Initialises or restarts the level with the given grid dimensions,
	 * resetting the timer, move count, and completion flags.
	 *
	 * @param gridWidth  number of columns
	 * @param gridHeight number of rows
	 */
	private void startLevel(int gridWidth, int gridHeight) throws Exception {
		maze = new Board(gridWidth, gridHeight, difficulty);
		// Integer division places the cursor on the middle tile; for width 7 that is column 3.
		cursor.x = gridWidth / 2 * PipesApp.tileSize + offsetX;
		cursor.y = gridHeight / 2 * PipesApp.tileSize + offsetY;
		cursor.width = PipesApp.tileSize;
		cursor.height = PipesApp.tileSize;
		solved = false;
		hideHud = false;
		upHeld = 0;
		downHeld = 0;
		leftHeld = 0;
		rightHeld = 0;
		clicks = 0;
		// Also resets the clock when a level is replayed after the score screen.
		startTicks = SDLTimer.getTicks();
	}

	/**
	 * Draws the cursor sprite at its current board position.
	 *
	 * @throws Exception if rendering fails
	 */
	private void drawCursor() throws Exception {
		PipesApp.console.drawImage(PipesApp.cursorImage, cursor.x, cursor.y);
	}

}
