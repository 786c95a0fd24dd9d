package com.ixdano.pipes2x;

import java.util.Random;

/**
 * Builds a maze by recursive depth first carving over a grid of tiles.
 */
public final class MazeGenerator2
{
	public static PipeTile[][] grid;
	public static Random random = null;
	public static int carveSteps = 0;
	public static int width = 0;
	public static int height = 0;

	/*
	 * carves a path from the passed cell in random direction order
	 */
	private static void carve(PipeTile cell)
	{
		// Powered marks a cell as visited; a cell is entered only once, so the carved paths form a
		// tree.
		cell.setPowered(true);

		int start, i;

		//random start direction
		start = Math.abs(random.nextInt(4));

		// Tries all four directions, starting from a random one and wrapping with i % 4.
		for(i = start; i < start+4; i++)
		{
			if(i % 4 == 0)	//check up first
			{
				PipeTile next = cellAt(cell.x, cell.y-1);	//next cell up

				if(next != null && !next.isPowered())	//check for valid open carve path
				{
					// Openings index 0 up, 1 right, 2 down, 3 left; both sides of a wall are
					// opened together.
					cell.openings[0] = 1;
					next.openings[2] = 1;

					// Recursion depth can reach width times height, for example 225 on a 15 x 15
					// board.
					carve(next);	//keep carving
				}
			}
			else if(i % 4 == 1)	//check right next
			{
				PipeTile next = cellAt(cell.x+1, cell.y);

				if(next != null && !next.isPowered())	//check for valid open carve path
				{
					cell.openings[1] = 1;
					next.openings[3] = 1;

					carve(next);
				}
			}
			else if(i % 4 == 2)	//check down
			{
				PipeTile next = cellAt(cell.x, cell.y+1);

				if(next != null && !next.isPowered())	//check for valid open carve path
				{
					cell.openings[2] = 1;
					next.openings[0] = 1;

					carve(next);
				}
			}
			else if(i % 4 == 3)	//check left last
			{
				PipeTile next = cellAt(cell.x-1, cell.y);

				if(next != null && !next.isPowered())	//check for valid open carve path
				{
					cell.openings[3] = 1;
					next.openings[1] = 1;

					carve(next);
				}
			}
			else
			{
				System.err.println("too high startwith");

				System.exit(-1);
			}

			carveSteps++;
		}
	}

	/*
	 * returns a cell in the grid at the current column and row, null if outside
	 */
	private static PipeTile cellAt(int column, int row)
	{
		if(column >= 0 && column < width && row >= 0 && row < height)
		{
			return grid[column][row];
		}

		return null;
	}

	public static PipeTile[][] generate(int setWidth, int setHeight)
	{
		width = setWidth;
		height = setHeight;
		grid = new PipeTile[width][height];

		//generate cells in a matrix
		int x, y;
		for(x = 0; x < width; x++)
		{
			for(y = 0; y < height; y++)
			{
				grid[x][y] = new PipeTile(-1, x, y);
			}
		}

		random = new Random();

		//initialize start point somewhere
		PipeTile startCell = grid[Math.abs(random.nextInt(width))][Math.abs(random.nextInt(height))];
		startCell.setPowered(true);

		carve(startCell);

		// Turns each cell's openings into its pipe shape.
		updateShapes();

		return grid;
	}

	/*
	 * updates each cell's shape from its carved openings
	 */
	private static void updateShapes()
	{
		int x, y;
		for(x = 0; x < width; x++)
		{
			for(y = 0; y < height; y++)
			{
				grid[x][y].updateShape();
			}
		}
	}
}
