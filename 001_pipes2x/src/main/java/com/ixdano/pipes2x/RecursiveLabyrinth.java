/*
 * Builds a random maze by depth-first search with backtracking over a width-by-height grid of
 * tiles, then has every tile compute its type from its open sides. create fills the static grid
 * and starts doNeighbor at a random tile. doNeighbor marks a tile active, carves a passage to a
 * random unvisited neighbour and continues from there. It pushes each tile on the stack so that a
 * dead end can resume from the latest tile that may still have unvisited neighbours. All state is
 * static and shared, so only one maze can be built at a time.
 */
package com.ixdano.pipes2x;

import java.util.Random;
import java.util.Stack;

public class RecursiveLabyrinth {
    public static Tile[][] lab;

    public static Random r = null;

    public static int total = 0;

    public static int width = 0;
    public static int height = 0;

    public static Stack stack = new Stack();
    
    /*
     * Check if we have any unvisited neighbors and return them
     */
    public static Tile[] getUnvisitedNeighbors(Tile t) {
        // The result is indexed by direction (0 up, 1 right, 2 down, 3 left), with null where the
        // neighbour is outside the grid or already active.
        int count = 0;
        Tile[] n = new Tile[4];
        Tile temp = null;

        temp = getTileAt(t.x, t.y - 1);
        if (temp != null && !temp.isActive()) {
            n[0] = temp;
            count++;
        }

        temp = getTileAt(t.x + 1, t.y);
        if (temp != null && !temp.isActive()) {
            n[1] = temp;
            count++;
        }

        temp = getTileAt(t.x, t.y + 1);
        if (temp != null && !temp.isActive()) {
            n[2] = temp;
            count++;
        }

        temp = getTileAt(t.x - 1, t.y);
        if (temp != null && !temp.isActive()) {
            n[3] = temp;
            count++;
        }
        
        if( count > 0 ){ return n; }
        
        // no unvisited neighbors return null
        return null;

    }

    public static void doNeighbor(Tile t) {
        t.setActive(true);
        
        Tile[] n = getUnvisitedNeighbors(t);
        if (n != null) {
            // pick a random direction that has an unvisited neighbor
            int i = Math.abs(r.nextInt(4));
            // Retries random directions until one hits a non-null entry; at least one exists
            // because n is non-null.
            while(n[i] == null){
                i = Math.abs(r.nextInt(4));
            }
            // Pushed before moving on so that a later dead end can come back here.
            stack.push(t);

            Tile chosen = n[i];

            // The direction index picks the sides to open: 0 opens t's up side and the neighbour's
            // down side, matching the order used in getUnvisitedNeighbors.
            if (i%4 == 0) {
                t.sides[Tile.SIDE_UP] = 1;
                chosen.sides[Tile.SIDE_DOWN] = 1;
            } else if (i%4 == 1) {
                t.sides[Tile.SIDE_RIGHT] = 1;
                chosen.sides[Tile.SIDE_LEFT] = 1;
            } else if (i%4 == 2) {
                t.sides[Tile.SIDE_DOWN] = 1;
                chosen.sides[Tile.SIDE_UP] = 1;
            } else if (i%4 == 3) {
                t.sides[Tile.SIDE_LEFT] = 1;
                chosen.sides[Tile.SIDE_RIGHT] = 1;
            } else {
                System.err.println("too high startwith");
                System.exit(-1);
            }
            // Every carve and every backtrack is a nested call, so the call depth grows to about
            // twice the number of tiles.
            doNeighbor(chosen);
            return;

        } else {
            // The search finishes at a dead end with an empty stack, which happens only after
            // every tile reachable from the start is active.
            if( stack.isEmpty() ){
                return;
            }
            // Resumes from the most recently pushed tile; it either carves again or is popped in
            // turn.
            doNeighbor((Tile) stack.pop());
        }

    }

    public static Tile getTileAt(int x, int y) {
        if (x >= 0 && x < width && y >= 0 && y < height) {
            return lab[x][y];
        }
        return null;
    }

    public static Tile[][] create(int width, int height) {
        RecursiveLabyrinth.width = width;
        RecursiveLabyrinth.height = height;

        lab = new Tile[width][height];

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                lab[i][j] = new Tile(Tile.NONETILE, i, j);
            }
        }

        r = new Random();
        Tile current = lab[Math.abs(r.nextInt(width))][Math.abs(r.nextInt(height))];
        // The start tile is marked visited before the search begins.
        current.setActive(true);
        doNeighbor(current);

        setTypes();

        return lab;
    }

    public static void setTypes() {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                lab[i][j].computeType();
            }
        }
    }

    public static void printBoard() {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                System.out.print(lab[i][j] + " | ");
            }
            System.out.println("\n###################################################################################################");
        }
    }
}
