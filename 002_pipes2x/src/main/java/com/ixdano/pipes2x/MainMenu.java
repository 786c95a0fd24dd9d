package com.ixdano.pipes2x;

import sdljava.SDLTimer;
import sdljava.video.SDLColor;
import sdljava.video.SDLSurface;

/**
 * Main Menu used at start of game.
 */
public final class MainMenu
{
	private static int itemCount = 3;

	private boolean finished;

	//store sprites in SpriteFrame objects
	SpriteFrame[] sprites = null;

	private int selectedIndex = 0;	//0: new game, 1: highscores, 2: exit

	/**
	 * Time of the last drawn frame, in SDL milliseconds.
	 */
	private long lastTick = -1;	//used to time mainmenu scroll of sprites
	private int scrollSpeed = 1;
	private static int stopY = 15;	//menu is drawn when sprites scroll to position

	//text items: white for the selected entry, grey for the others
	private SDLSurface selectedLabels[] = new SDLSurface[itemCount];
	private SDLSurface otherLabels[] = new SDLSurface[itemCount];

	//where to draw the text items
	private static int menuY = 145;
	private static int itemSpacing = 27;

	private SDLColor selectedColor = new SDLColor(255, 255, 255);
	private SDLColor otherColor = new SDLColor(125, 125, 125);

	//show skin name
	private int flashCounter = 0;

	/**
	 * Constructs a main menu object
	 */
	public MainMenu() throws Exception
	{
		this.finished = false;

		//assign source sprites - shared with the title screen
		sprites = PipesApp.titleItems;

		loadLabels();
	}

	/**
	 * Initializes surfaces for text labels
	 */
	private void loadLabels() throws Exception
	{
		selectedLabels[0] = PipesApp.menuFont.renderTextBlended("New Game", selectedColor);
		selectedLabels[1] = PipesApp.menuFont.renderTextBlended("Highscores", selectedColor);
		selectedLabels[2] = PipesApp.menuFont.renderTextBlended("Exit", selectedColor);

		otherLabels[0] = PipesApp.menuFont.renderTextBlended("New Game", otherColor);
		otherLabels[1] = PipesApp.menuFont.renderTextBlended("Highscores", otherColor);
		otherLabels[2] = PipesApp.menuFont.renderTextBlended("Exit", otherColor);

		lastTick = SDLTimer.getTicks();
	}

	/**
	 * Runs the menu until an option is chosen
	 * 
	 * @return int index of selected option: 0 == new game, 2 == exit
	 */
	public final int runMenu() throws Exception
	{
		PipesApp.console.resetButtons();
		while(!finished)
		{
			//check for input
			handleInput();

			//timer stuff
			long ticks = SDLTimer.getTicks();
			// Redraws once more than 50 ms have passed since lastTick.
			if(ticks - lastTick > 50)
			{
				lastTick = ticks;
				update();
			}
		}

		for(int i = 0; i < itemCount; i++)
		{
			selectedLabels[i].freeSurface();
			otherLabels[i].freeSurface();
		}
		
		return selectedIndex;
	}

	/**
	 * Scroll sprites in to place
	 */
	private void scrollSprites()
	{
		// Each update lifts every sprite by scrollSpeed pixels until the first one reaches y 15.
		for(int i = 0; i < sprites.length; i++)
		{
			sprites[i].rect.y -= scrollSpeed;
		}
	}

	private void handleInput() throws Exception
	{
		boolean moved = false;

		if(PipesApp.console.getJoyButtonChanges())
		{
			if(PipesApp.console.isButtonClicked(8))	//start
			{
				// Highscores runs its own screen and returns here, keeping the menu open.
				if(selectedIndex == 0 || selectedIndex == 2)	//new game or exit
				{
					finished = true;

					return;
				}
				else if(selectedIndex == 1)	//highscores
				{
					new HighscoreScreen().run();
				}
			}
			else if(PipesApp.console.isButtonClicked(0))	//cursor up
			{
				//move cursor up
				if(selectedIndex > 0)
				{
					selectedIndex--;
				}
				else
				{
					// Up from the first entry wraps to the last; down from the last wraps to the
					// first.
					selectedIndex = selectedLabels.length-1;
				}

				moved = true;
			}
			else if(PipesApp.console.isButtonClicked(4))
			{
				//cursor down
				if(selectedIndex < selectedLabels.length-1)
				{
					selectedIndex++;
				}
				else
				{
					selectedIndex = 0;
				}

				moved = true;
			}
		}
		else
		{
			// These buttons are checked only on frames with no change in button state.
			if(PipesApp.console.isButtonClicked(11))
			{
				//switch skins
				PipesApp.nextSkin();
				// Counter of update calls left to show the skin name; at about 50 ms each, 100 is
				// about five seconds.
				flashCounter = 100;
			}
			else if(PipesApp.console.isButtonClicked(10))
			{
				//switch skins
				PipesApp.previousSkin();
				flashCounter = 100;
			}
			else if(PipesApp.console.isButtonClicked(9) || PipesApp.console.isButtonPressed(9))
			{
				//show skin name
				flashCounter = 150;
			}
			else if(PipesApp.console.isButtonClicked(16))
			{
				//volume
				Sound.volumeUp();
				//show volume bolts
				PipesApp.showVolume = 50;
			}
			else if(PipesApp.console.isButtonClicked(17))
			{
				//volume
				Sound.volumeDown();
				//show volume bolts
				PipesApp.showVolume = 50;
			}
		}

		if(moved)
		{
			Sound.play(Sound.introSound);
		}
	}

	private void update() throws Exception
	{
		drawSprites();

		//update sprites until stopY
		if(sprites[0].rect.y > stopY)
		{
			scrollSprites();
		}
		else	//draw menu
		{
			drawMenu();

			//draw volume indicator
			if(PipesApp.showVolume > -1)
			{
				PipesApp.drawVolume();
				PipesApp.showVolume--;
			}
		}

		//skin flash
		if(flashCounter > 0)
		{
			flashCounter--;

			//draw skin name
			PipesApp.console.drawImage(PipesApp.activeImage, 160-(PipesApp.activeImage.getWidth()/2), 80);
			PipesApp.console.drawImage(PipesApp.skinNameImage, 160-(PipesApp.skinNameImage.getWidth()/2), 40);
		}

		PipesApp.console.repaint();
	}

	//draw menu after sprites stop
	private void drawMenu()
	{
		PipesApp.console.drawImage(PipesApp.menuBottomImage, 0, 125);

		//draw menu items
		for(int i = 0; i < selectedLabels.length; i++)
		{
			if(i == selectedIndex)
			{
				PipesApp.console.drawImage(selectedLabels[i], 160-(selectedLabels[i].getWidth()/2), menuY+(i*itemSpacing));
			}
			else
			{
				PipesApp.console.drawImage(otherLabels[i], 160-(otherLabels[i].getWidth()/2), menuY+(i*itemSpacing));
			}
		}
	}

	/**
	 * Clears the screen and draws all sprites at their current positions
	 */
	private void drawSprites() throws Exception
	{
		PipesApp.console.getFramebuffer().fillRect(0L);

		//draw sprites
		SpriteFrame sf = null;
		for(int i = 0; i < sprites.length; i++)
		{
			sf = sprites[i];

			PipesApp.console.drawImage(sf.surface, sf.rect.x, sf.rect.y);
		}
	}
}
