/*
 * Shows one full-screen instructions image, loaded from disk, until button 8 is clicked. It then
 * frees the image and returns. The loop repaints every 25 ms.
 */
package com.ixdano.pipes2x;

import sdljava.image.SDLImage;
import sdljava.video.SDLSurface;

public class InstructionsScreen {

	private boolean stopped = false;
	private SDLSurface instructions = null;
	
	public InstructionsScreen() throws Exception {
		
		instructions = SDLImage.load(Res.basePath + "ressources/gfx/instructions.png");
		
	}
	
	public void mainGameLoop() throws Exception {
		Res.gp2x.resetButtons();
		while(!stopped) {
			repaint();
			if (Res.gp2x.getJoyButtonChanges()) {
				if (Res.gp2x.isButtonClicked(8)) {
					stopped = true;
					// Freed after stopped is set, so the loop exits without drawing the freed
					// surface again.
					instructions.freeSurface();
				}
			}
			Thread.sleep(25);
		}
	}

	public void repaint() throws Exception {
		draw();
		Res.gp2x.repaint();
	}

	public void draw() throws Exception {
		Res.gp2x.clearScreen();
		Res.gp2x.drawImage(instructions, 0, 0);
	}
}
