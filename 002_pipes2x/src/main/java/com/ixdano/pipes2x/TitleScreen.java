package com.ixdano.pipes2x;

import sdljava.video.SDLColor;
import sdljava.video.SDLRect;
import sdljava.video.SDLSurface;

/**
 * The main title intro screen
 */
public final class TitleScreen
{
	private boolean finished;

	//store sprites in SpriteFrame objects, played in order
	SpriteFrame[] sprites = new SpriteFrame[5];

	//rect holding the slide sprite
	private SDLRect slideRect = null;

	//index of the animated sprite
	private int spriteIndex = 0;

	//the speed to move the sprite
	private int slideSpeed = 8;
	
	//the press start! text
	private SDLSurface pressStartText = null;

	/**
	 * Constructs a title screen object: initializes sprite data
	 */
	public TitleScreen() throws Exception
	{
		this.finished = false;

		//assign source sprites
		sprites = PipesApp.titleItems;

		init();
	}

	/**
	 * Renders the press start text, prepares slideRect
	 */
	private void init() throws Exception
	{
		pressStartText = PipesApp.messageFont.renderTextBlended("Press Start", new SDLColor(255, 255, 255));

		//assign slide x, start off screen
		slideRect = new SDLRect(sprites[spriteIndex].rect.x, 240, 0, 0);
	}

	/**
	 * Begins key listening, drawing
	 */
	public final void run() throws Exception
	{
		while(!finished)
		{
			//update sprite slide if there are sprites to move
			if(spriteIndex < sprites.length)
			{
				slideSprite();
			}

			//draw frame
			drawFrame();

			if(PipesApp.console.getJoyButtonChanges())
			{
				if(PipesApp.console.isButtonClicked(8))	//start
				{
					finished = true;
				}
			}

			Thread.sleep(10); // free up the cpu from busy looping... sorta...
		}
		PipesApp.console.resetButtons();
	}

	/**
	 * Moves slideRect, slides sprite closer to its y position
	 */
	private void slideSprite()
	{
		//check current sprite for stopping y
		SpriteFrame sf = sprites[spriteIndex];

		// Moves 8 pixels per frame, so it may pass the target by up to 7 pixels before the next
		// sprite starts.
		if(slideRect.y > sf.rect.y)
		{
			//still below
			slideRect.y -= slideSpeed;
		}
		else
		{
			//sprite has stopped
			if(spriteIndex < sprites.length)
			{
				Sound.play(Sound.introSound);	//play sound

				// spriteIndex equals the sprite count once all sprites are in place; that value
				// shows the press start text.
				spriteIndex++;

				//start a new one
				if(spriteIndex < sprites.length)
				{
					sf = sprites[spriteIndex];

					slideRect = new SDLRect(sf.rect.x, 240, 0, 0);
				}
			}
		}
	}

	
	/**
	 * Calls drawScene and repaints the console.
	 */
	private void drawFrame() throws Exception
	{
		drawScene();

		PipesApp.console.repaint();
	}
	
	/**
	 * Erase the SDL screen.  Draw sprites, and the press start text
	 * once all sprites are in place.
	 */
	private void drawScene() throws Exception
	{
		PipesApp.console.getFramebuffer().fillRect(0L);

		//draw sprites up to the one being moved
		SpriteFrame sf = null;
		// Sprites before spriteIndex are drawn at their final positions.
		for(int i = 0; i < spriteIndex && i < sprites.length; i++)
		{
			sf = sprites[i];

			PipesApp.console.drawImage(sf.surface, sf.rect.x, sf.rect.y);
		}
		if(spriteIndex < sprites.length)	
		{
			//slide the current sprite
			sf = sprites[spriteIndex];

			PipesApp.console.drawImage(sf.surface, slideRect.x, slideRect.y);
		}

		if(spriteIndex == sprites.length)
		{
			//display press start
			PipesApp.console.drawImage(pressStartText, 160-(pressStartText.getWidth()/2), 180);
		}
	}
}
