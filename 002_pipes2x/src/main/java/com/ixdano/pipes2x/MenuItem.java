package com.ixdano.pipes2x;

import sdljava.video.SDLRect;
import sdljava.video.SDLSurface;

/**
 * A selectable text label with an optional frame, linked to neighbours by index for cursor moves.
 */
public final class MenuItem
{
	private int id;

	private SDLRect position;

	private SDLSurface label = null;

	private boolean highlighted;

	private SDLRect borderRect;
	private SDLRect innerRect;

	//indexes for cursor control
	private int upIndex;
	private int downIndex;

	//group of mutually exclusive items
	private int group;

	/**
	 * The frame is borderRect in white with innerRect in black over it, leaving a one pixel white
	 * edge.
	 */
	private int borderWidth = 1;	//pixels

	public MenuItem(int id, int x, int y, String text, boolean highlighted, int downIndex, int upIndex, int group) throws Exception
	{
		this.id = id;
		
		this.position = new SDLRect();
		this.borderRect = new SDLRect();
		this.innerRect = new SDLRect();

		position.x = x;
		position.y = y;

		label = PipesApp.infoFont.renderTextBlended(text, PipesApp.textColor);

		//assign border rect
		borderRect.x = position.x - 1;
		borderRect.y = position.y - 1;
		// Frame sizes come from the first label; setText does not change them.
		borderRect.width = label.getWidth()+2;
		borderRect.height = label.getHeight()+1;

		//assign inner rect
		innerRect.x = position.x + borderWidth - 1;
		innerRect.y = position.y + borderWidth - 1;
		// Inner rect is two pixels smaller than the border in each dimension.
		innerRect.width = borderRect.width - 2;
		innerRect.height = borderRect.height - 2;
		
		this.highlighted = highlighted;

		this.downIndex = downIndex;
		this.upIndex = upIndex;

		this.group = group;
	}

	/**
	 * Draws highlight and text onto the console framebuffer
	 */
	public final void draw() throws Exception
	{
		if(highlighted)
		{
			PipesApp.console.getFramebuffer().fillRect(borderRect, PipesApp.whitePixel);
			PipesApp.console.getFramebuffer().fillRect(innerRect, PipesApp.blackPixel);
		}
	
		PipesApp.console.drawImage(label, position.x, position.y);
	}

	/*
	 * Free the surface used to draw label
	 */
	public final void freeLabel() throws Exception
	{
		label.freeSurface();
	}

	/**
	 * Sets whether this item is highlighted
	 */
	public final void setHighlighted(boolean value)
	{
		highlighted = value;
	}

	/*
	 * Return index of item below
	 */
	public final int getDownIndex()
	{
		return downIndex;
	}

	/*
	 * Return index of item above
	 */
	public final int getUpIndex()
	{
		return upIndex;
	}

	public final SDLRect getPosition()
	{
		return position;
	}

	/**
	 * Returns the height of this item
	 */
	public final int getHeight()
	{
		return label.getHeight();
	}

	/*
	 * Returns the width of this item
	 */
	public final int getWidth()
	{
		return label.getWidth();
	}

	/*
	 * Returns the group this item is in
	 */
	public final int getGroup()
	{
		return group;
	}

	/**
	 * Returns the id of this item
	 */
	public final int getId()
	{
		return id;
	}

	/*
	 * Update the text of this menu item
	 *
	 * @param text is the new text to display
	 */
	public final void setText(String text) throws Exception
	{
		//free old label
		if(label != null)
		{
			label.freeSurface();
		}

		// Frees the old surface first; getWidth and getHeight then reflect the new text.
		label = PipesApp.infoFont.renderTextBlended(text, PipesApp.textColor);
	}
}
