package com.ixdano.pipes2x;

import java.util.Random;

import val.gp2x.GP2x;

/**
 * Grid of pipe tiles; power spreads from the centre tile through matching openings.
 */
public final class Board
{
	public int width = -1;
	public int height = -1;

	private PipeTile[][] grid = null;

	public static Random random = null;

	//the startCell for resets
	private PipeTile startCell = null;

	public Board(int width, int height, int difficulty) throws Exception
	{
		PipesApp.log("Creating board: " + width + "x" + height + " diff: " + difficulty);

		this.width = width;
		this.height = height;

		random = new Random();

		buildBoard(width, height, difficulty);

		//configure board properties
		rescaleSkin(width, height);

		PipesApp.log("board created");
	}

	/**
	 * Generates grid (via backtracking if difficulty is easy), shuffles it and powers from the center
	 */ 
	private void buildBoard(int setWidth, int setHeight, int difficulty)
	{
		// Easy uses MazeGenerator2; any other level uses MazeGenerator.
		if(difficulty == PipesApp.levelEasy)
		{
			grid = MazeGenerator2.generate(setWidth, setHeight);
		}
		else
		{
			grid = MazeGenerator.generate(setWidth, setHeight);
		}

		//randomize pipe rotations
		shuffleRotations();

		//start walking pipe
		startCell = grid[width/2][height/2];		//center start
		startCell.setPowered(true);

		connect(startCell);
	}

	private void connect(PipeTile cell)
	{
		PipeTile[] neighbors = getNeighbors(cell);

		if(neighbors[0] != null && !neighbors[0].isPowered())
		{
			// A neighbour is powered only if its own opening faces back toward this tile.
			if(neighbors[0].connectsDown(cell))
			{
				neighbors[0].setPowered(true);
				connect(neighbors[0]);
			}
		}

		if(neighbors[1] != null && !neighbors[1].isPowered())
		{
			if(neighbors[1].connectsLeft(cell))
			{
				neighbors[1].setPowered(true);
				connect(neighbors[1]);
			}
		}

		if(neighbors[2] != null && !neighbors[2].isPowered())
		{
			if(neighbors[2].connectsUp(cell))
			{
				neighbors[2].setPowered(true);
				connect(neighbors[2]);
			}
		}

		if(neighbors[3] != null && !neighbors[3].isPowered())
		{
			if(neighbors[3].connectsRight(cell))
			{
				neighbors[3].setPowered(true);
				connect(neighbors[3]);
			}
		}

		return;
	}

	/**
	 * Turns off power to all cells, and walks from them again
	 */
	public final void reset()
	{
		// The start tile keeps its power, so reset walks the network from it again.
		clearMarks();

		//walk again from center to validate
		connect(startCell);
	}

	/*
	 * Turns off power on all cells except the start cell
	 */
	private void clearMarks()
	{
		int x, y;
		PipeTile cc;

		for(x = 0; x < width; x++)
		{
			for(y = 0; y < height; y++)
			{
				cc = cellAt(x, y);
				if(cc != startCell)
				{
					cc.setPowered(false);
				}
			}
		}
	}

	/************************************************************
	*	Returns true if all cells are powered
	*************************************************************/
	public final boolean isComplete()
	{
		int x, y;
		PipeTile cc;

		for(x = 0; x < width; x++)
		{
			for(y = 0; y < height; y++)
			{
				cc = cellAt(x, y);

				//unpowered are unsuccessful
				if(!cc.isPowered())
				{
					return false;
				}
			}
		}

		return true;
	}
	
	/***********************************************************
	*	Returns the node at the provided column and row.  If no
	*	node is found at the location null is returned.
	************************************************************/
	public final PipeTile cellAt(int column, int row)
	{
		if(column < 0 || column >= width)
		{
			return null;
		}

		if(row < 0 || row >= height)
		{
			return null;
		}
			
		return grid[column][row];
	}
	
	/****************************************************************
	*	Returns all the neighbor nodes of the passed node
	*	(up, right, down, left)
	*****************************************************************/
	private PipeTile[] getNeighbors(PipeTile cc)
	{
		PipeTile[] neighbors = new PipeTile[4];

		neighbors[0] = cellAt(cc.x, cc.y-1);
		neighbors[1] = cellAt(cc.x+1, cc.y);
		neighbors[2] = cellAt(cc.x, cc.y+1);
		neighbors[3] = cellAt(cc.x-1, cc.y);

		return neighbors;
	}

	/**
	 * Draws all cells at passed board offsets
	 *
	 * @param xOffset is the board x location
	 * @param yOffset is the board y location
	 */
	public final void draw(GP2x console, int xOffset, int yOffset)
	{
		int x, y;

		//draw each cell at its offset units
		for(x = 0; x < width; x++)
		{
			for(y = 0; y < height; y++)
			{
				if(grid[x][y] != null)
				{
					//draw pipe
					console.drawImage(grid[x][y].currentImage(), 
						x*PipesApp.tileSize + xOffset, 
						y*PipesApp.tileSize + yOffset);
				}
			}
		}
	}

	/*******************************************************************
	*	Shuffles rotation of each node/pipe
	********************************************************************/
	private void shuffleRotations()
	{
		int x, y, iterations, i;
		PipeTile cc;

		for(x = 0; x < width; x++)
		{
			for(y = 0; y < height; y++)
			{
				cc = grid[x][y];

				// Clears the power marks the maze generator used for visiting.
				cc.setPowered(false);	

				// Zero to three left turns per tile, one quarter each.
				iterations = Math.abs(random.nextInt(4));

				for(i = 0; i < iterations; i++)
				{
					grid[x][y].rotateLeft();
				}
			}
		}
	}

	/*
	 * Rescales the display for the passed board size
	 */
	private static void rescaleSkin(int boardWidth, int boardHeight) throws Exception
	{
		PipesApp.rescale(boardWidth, boardHeight);
	}
}
