/*
 * Animates the shared title letter sprites rising from y 240, one at a time, each to its own
 * resting position, and plays a sound as each lands. Once all letters are in place it adds "Press
 * Start". Button 8 ends the screen at any point, and buttons are then reset for the next screen.
 */
package com.ixdano.pipes2x;

import sdljava.video.SDLColor;
import sdljava.video.SDLRect;
import sdljava.video.SDLSurface;

public class IntroScreen {
	
	private boolean stopped = false;
	
	/**
	 * Replaced by Res.letters in the constructor.
	 */
	Sprite[] letters = new Sprite[5];
	
	private SDLRect currentRect = null;
	private int currentIndex = 0;
	private int speed = 8;
	
	private SDLSurface message = null;

	public IntroScreen() throws Exception {
		letters = Res.letters;
		init();
	}
	
	public void init() throws Exception {
		message = Res.messageFont.renderTextBlended("Press Start", new SDLColor(255, 255, 255));
		
		// Only x and y are used: the moving letter's current position, starting at y 240.
		currentRect = new SDLRect(letters[currentIndex].r.x, 240, 0, 0);
	}
	
	public void mainGameLoop() throws Exception {
		while(!stopped) {
			if (currentIndex < letters.length) {
				doMove();
			}
			repaint();
			if (Res.gp2x.getJoyButtonChanges()) {
				if (Res.gp2x.isButtonClicked(8)) {
					stopped = true;
				}
			}
			Thread.sleep(10);
		}
		Res.gp2x.resetButtons();
	}
	
	public void doMove() {
		Sprite sprite = letters[currentIndex];
		if (currentRect.y > sprite.r.y) {
			// Moves 8 pixels per 10 ms frame; a letter resting at y 80 needs 20 frames. The letter
			// is drawn at its own position from the next frame on.
			currentRect.y -= speed;
		} else {
			if (currentIndex < letters.length) {
				SFX.playSound(SFX.INTRO_SOUND);
				currentIndex++;
				if (currentIndex < letters.length) {
					currentRect = new SDLRect(letters[currentIndex].r.x, 240, 0, 0);
				}
			}
		}
	}

	public void repaint() throws Exception {
		draw();
		Res.gp2x.repaint();
	}

	public void draw() throws Exception {
		Res.gp2x.getFramebuffer().fillRect(0L);
		for (int i = 0; i < currentIndex; i++) {
			if (i < letters.length) {
				Sprite sprite = letters[i];
				Res.gp2x.drawImage(sprite.img, sprite.r.x, sprite.r.y);
			}
		}
		if (currentIndex < letters.length) {
			Sprite currentSprite = letters[currentIndex];
			Res.gp2x.drawImage(currentSprite.img, currentRect.x, currentRect.y);
		}
		// Shown only after every letter has landed.
		if (currentIndex == letters.length) {
			Res.gp2x.drawImage(message, 160 - message.getWidth() / 2, 180);
		}
	}
}
