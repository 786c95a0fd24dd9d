package com.ixdano.pipes2x;

import java.util.Iterator;
import java.util.Vector;

import sdljava.video.SDLRect;
import sdljava.video.SDLSurface;

/**
 * Setup menu with a level pair, a board size option and a type pair; the getters hold the chosen
 * values once run returns.
 */
public final class SetupScreen
{
	private boolean finished;
	/**
	 * Id of the size item; pressing button 13 or 12 on it changes the board size instead of
	 * highlighting.
	 */
	private static int sizeItemId = 2;
	private SDLSurface levelLabel = null;
	private SDLSurface sizeLabel = null;
	private SDLSurface typeLabel = null;

	private static int labelX = 125;
	private static int firstRowY = 80;
	private static int columnOffset = 20;
	private static int rowSpacing = 50;

	/**
	 * The index in this vector must equal each item's id, because up and down links are looked up
	 * by index.
	 */
	private Vector items = new Vector();	// of MenuItem

	//border rect for cursor
	private SDLRect cursorRect = null;

	//cursor, link to selected item
	private MenuItem selectedItem = null;

	//the size of the board from the size option
	private int boardWidth = 9;
	private int boardHeight = 9;

	//time mode
	private int timeMode = PipesApp.typeTime;

	//difficulty
	private int difficulty = PipesApp.levelEasy;

	public SetupScreen() throws Exception
	{
		this.finished = false;

		levelLabel = PipesApp.infoFont.renderTextBlended("Level", PipesApp.textColor);
		sizeLabel = PipesApp.infoFont.renderTextBlended("Size", PipesApp.textColor);
		typeLabel = PipesApp.infoFont.renderTextBlended("Type", PipesApp.textColor);

		//build items
		//MenuItem(itemID, x, y, text, highlighted, down, up, group);
		items.add(new MenuItem(0, labelX + columnOffset, firstRowY, "Easy", 
			true, 1, 4, 0));
		// Up and down links form one ring through ids 0..4 in order, so down from 4 wraps to 0 and
		// up from 0 wraps to 4.
		items.add(new MenuItem(1, labelX + columnOffset*4, firstRowY, "Hard", 
			false, 2, 0, 0));
		// Group -1 shares no group with the others, so deselectGroup leaves the level and type
		// items alone.
		items.add(new MenuItem(2, labelX + columnOffset, firstRowY + rowSpacing, 
			boardWidth + " x " + boardHeight, false, 3, 1, -1));
			//size option has no group
		items.add(new MenuItem(3, labelX + columnOffset, firstRowY + rowSpacing*2, 
			"Time", true, 4, 2, 1));
		items.add(new MenuItem(4, labelX + columnOffset*4, firstRowY + rowSpacing*2, 
			"Move", false, 0, 3, 1));

		cursorRect = new SDLRect();

		//set position of pointer to first item
		selectedItem = (MenuItem)items.get(0);
		// The cursor rect must be created before this call, since moveCursorTo writes into it.
		moveCursorTo(selectedItem);
	}

	/*
	 * Move cursor to passed item
	 *
	 * @param item (MenuItem) to move cursor to
	 */
	private void moveCursorTo(MenuItem item)
	{
		// Underline three pixels high just below the label, one pixel wider on each side than the
		// text.
		cursorRect.x = item.getPosition().x - 1;
		cursorRect.y = item.getPosition().y + item.getHeight();
		cursorRect.width = item.getWidth()+2;
		cursorRect.height = 3;
	}

	/*
	 * Runs the setup screen until start is pressed
	 */
	public final void run() throws Exception
	{
		while(!finished)
		{
			drawFrame();

			// Input is read only on frames where the button state changed, so a held button acts
			// once.
			if(PipesApp.console.getJoyButtonChanges())	//only process events if buttons changed
			{
				handleInput();
			}

			Thread.sleep(10); // free up the cpu from busy looping... sorta...
		}

		// Buttons are cleared so the start press that ended this screen is not seen by the next
		// one.
		PipesApp.console.resetButtons();
		releaseSurfaces();
	}

	private void handleInput() throws Exception
	{
		boolean moved = false;	//if true, play cursor-move sound

		// Down jumps to the first item of the next row: from 0 it skips 1 to reach 2, and from 3
		// it skips 4 to wrap to 0.
		if(PipesApp.console.isButtonClicked(4))	//move cursor down
		{
			//select item down based on which item we're in
			if(selectedItem.getId() == 0)
			{
				//move 2
				selectedItem = getDownItem(selectedItem);
				selectedItem = getDownItem(selectedItem);
			}
			else if(selectedItem.getId() == 1)
			{
				//move 1
				selectedItem = getDownItem(selectedItem);
			}
			else if(selectedItem.getId() == sizeItemId)
			{
				//move 1
				selectedItem = getDownItem(selectedItem);
			}
			else if(selectedItem.getId() == 3)
			{
				//move 2
				selectedItem = getDownItem(selectedItem);
				selectedItem = getDownItem(selectedItem);
			}
			else if(selectedItem.getId() == 4)
			{
				selectedItem = getDownItem(selectedItem);
			}

			moveCursorTo(selectedItem);
			moved = true;
		}
		else if(PipesApp.console.isButtonClicked(0))	//move cursor up
		{
			//select item up based on which item we're in
			if(selectedItem.getId() == 0)
			{
				//move 2
				selectedItem = getUpItem(selectedItem);
				selectedItem = getUpItem(selectedItem);
			}
			else if(selectedItem.getId() == 1)
			{
				//move 2
				selectedItem = getUpItem(selectedItem);
				selectedItem = getUpItem(selectedItem);
			}
			else if(selectedItem.getId() == sizeItemId)
			{
				//move 2
				selectedItem = getUpItem(selectedItem);
				selectedItem = getUpItem(selectedItem);
			}
			else if(selectedItem.getId() == 3)
			{
				//move 1
				selectedItem = getUpItem(selectedItem);
			}
			else if(selectedItem.getId() == 4)
			{
				//move 2
				selectedItem = getUpItem(selectedItem);
				selectedItem = getUpItem(selectedItem);
			}

			moveCursorTo(selectedItem);
			moved = true;
		}
		else if(PipesApp.console.isButtonClicked(2))	//move cursor left
		{
			// Left and right walk the same ring one step, so they also cross rows at a row's end.
			selectedItem = getUpItem(selectedItem);

			moveCursorTo(selectedItem);
			moved = true;
		}
		else if(PipesApp.console.isButtonClicked(6))	//move cursor right
		{
			selectedItem = getDownItem(selectedItem);

			moveCursorTo(selectedItem);
			moved = true;
		}
		else if(PipesApp.console.isButtonClicked(13))	//hit an item
		{
			if(selectedItem.getId() == sizeItemId)
			{
				// Size grows in both directions together from 9 x 9 up to 15 x 15.
				if(boardWidth < 15)	//max size
				{
					boardWidth++;
					boardHeight++;
					
					selectedItem.setText(boardWidth + " x " + boardHeight);

					// The label was re-rendered and may be wider, so the cursor is resized to it.
					moveCursorTo(selectedItem);
					moved = true;
				}
			}
			else
			{
				// Highlights the chosen item, clears the rest of its group and copies the choice
				// into difficulty or timeMode.
				selectedItem.setHighlighted(true);
				deselectGroup(selectedItem);
				updateDifficulty();

				moved = true;
			}
		}
		else if(PipesApp.console.isButtonClicked(12))	//shrink board size
		{
			if(selectedItem.getId() == sizeItemId)
			{
				// Size never goes below 9 x 9.
				if(boardWidth > 9)	//min size
				{
					boardWidth--;
					boardHeight--;
					
					selectedItem.setText(boardWidth + " x " + boardHeight);

					moveCursorTo(selectedItem);
					moved = true;
				}
			}
		}
		else if(PipesApp.console.isButtonClicked(8))	//start
		{
			// Returns at once so no sound plays for start.
			finished = true;
			return;
		}

		if(moved)
		{
			Sound.play(Sound.introSound);
		}
	}

	//deselect the other items in the passed item's group
	private void deselectGroup(MenuItem item)
	{
		MenuItem mi = null;

		for(Iterator i = items.iterator(); i.hasNext();)
		{
			mi = (MenuItem)i.next();

			// Items of the same group are mutually exclusive; only the passed item stays
			// highlighted.
			if(mi.getGroup() == item.getGroup() && mi != item)
			{
				mi.setHighlighted(false);
			}
		}
	}

	private void drawFrame() throws Exception
	{
		drawScreen();

		PipesApp.console.repaint();
	}

	private MenuItem getDownItem(MenuItem curItem)
	{
		int downIndex = curItem.getDownIndex();

		if(downIndex != -1)
		{
			return (MenuItem)items.get(downIndex);
		}
		else
		{
			// Null only when an item has index -1; every item built here has valid links.
			return null;
		}
	}

	private MenuItem getUpItem(MenuItem curItem)
	{
		int upIndex = curItem.getUpIndex();

		if(upIndex != -1)
		{
			return (MenuItem)items.get(upIndex);
		}
		else
		{
			return null;
		}
	}

	private void drawScreen() throws Exception
	{
		PipesApp.console.clearScreen();

		//draw Background
		PipesApp.console.drawImage(PipesApp.settingsBackground, 0, 0);
	
		//draw labels
		PipesApp.console.drawImage(levelLabel, labelX-levelLabel.getWidth(), firstRowY);
		// Labels are right aligned against labelX, on the same rows as the items.
		PipesApp.console.drawImage(sizeLabel, labelX-sizeLabel.getWidth(), firstRowY + rowSpacing);
		PipesApp.console.drawImage(typeLabel, labelX-typeLabel.getWidth(), firstRowY + rowSpacing*2);

		//draw menu items
		for(Iterator i = items.iterator(); i.hasNext();)
		{
			MenuItem item = (MenuItem)i.next();

			item.draw();
		}

		//draw cursor
		PipesApp.console.getFramebuffer().fillRect(cursorRect, PipesApp.redPixel);
	}

	/**
	 * Frees the label surfaces; the screen must not be drawn after this.
	 */
	private void releaseSurfaces() throws Exception
	{
		levelLabel.freeSurface();
		sizeLabel.freeSurface();
		typeLabel.freeSurface();

		for(Iterator i = items.iterator(); i.hasNext();)
		{
			MenuItem item = (MenuItem)i.next();

			item.freeLabel();
		}
	}

	//pull difficulty settings from selected menu item
	private void updateDifficulty()
	{
		// The size item (id 2) changes neither value here.
		int id = selectedItem.getId();

		if(id == 0)		//easy
		{
			difficulty = PipesApp.levelEasy;
		}
		else if(id == 1)	//hard
		{
			difficulty = PipesApp.levelHard;
		}
		else if(id == 3)	//time
		{
			timeMode = PipesApp.typeTime;
		}
		else if(id == 4)	//moves
		{
			timeMode = PipesApp.typeMove;
		}
	}

	public final int getDifficulty()
	{
		return difficulty;
	}

	public final int getBoardHeight()
	{
		return boardHeight;
	}

	public final int getTimeMode()
	{
		return timeMode;
	}

	public final int getBoardWidth()
	{
		return boardWidth;
	}
}
