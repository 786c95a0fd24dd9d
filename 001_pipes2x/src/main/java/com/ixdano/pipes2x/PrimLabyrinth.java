/*
 * Builds a random maze on a width-by-height grid of Tile objects with Prim's method, then lets
 * each tile compute its type from its open sides. All state is static: create resets the grid and
 * three sets, out (not yet reached), frontier (next to the maze) and in (part of the maze). Only
 * one maze can be built at a time. prim moves tiles from out to frontier to in, each time opening
 * the shared sides between the new tile and a random neighbour already in the maze.
 */
package com.ixdano.pipes2x;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class PrimLabyrinth {
    public static Tile[][] lab;

    public static Random r = null;

    public static int width = 0;
    public static int height = 0;

    public static Vector in = new Vector();
    public static Vector out = new Vector();
    public static Vector frontier = new Vector();

    public static Tile getTileAt(int x, int y) {
        if (x >= 0 && x < PrimLabyrinth.width && y >= 0 && y < PrimLabyrinth.height) {
            return lab[x][y];
        }
        return null;
    }

    /**
     * Neighbours come in fixed order up, right, down, left, with y growing downward; entries
     * outside the grid are null.
     */
    public static Tile[] getSurroundingTiles(Tile t) {
        Tile temp[] = new Tile[4];
        temp[0] = getTileAt(t.x, t.y - 1);
        temp[1] = getTileAt(t.x + 1, t.y);
        temp[2] = getTileAt(t.x, t.y + 1);
        temp[3] = getTileAt(t.x - 1, t.y);
        return temp;
    }

    /**
     * Keeps only neighbours still in out, so tiles already in the frontier or the maze are never
     * added a second time.
     */
    public static Tile[] getSurroundOutTiles(Tile t) {
        Tile[] temp = getSurroundingTiles(t);
        Vector v = new Vector();
        for (int i = 0; i < 4; i++) {
            if (out.contains(temp[i])) {
                v.add(temp[i]);
            }
        }
        temp = new Tile[v.size()];
        v.copyInto(temp);
        return temp;
    }

    public static Tile[][] create(int width, int height) {
        PrimLabyrinth.width = width;
        PrimLabyrinth.height = height;

        lab = new Tile[width][height];
        out.clear();
        in.clear();
        frontier.clear();

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                lab[i][j] = new Tile(Tile.NONETILE, i, j);
                out.add(lab[i][j]);
            }
        }

        r = new Random();
        Tile current = lab[Math.abs(r.nextInt(width))][Math.abs(r.nextInt(height))];
        prim(current);

        setTypes();

        return lab;
    }

    public static void prim(Tile current) {
        // The start tile joins the maze and all its grid neighbours become the frontier; the
        // centre of a 3x3 grid, for example, gives four frontier tiles.
        out.remove(current);
        in.add(current);

        Tile[] sur = getSurroundingTiles(current);
        for (int i = 0; i < 4; i++) {
            if (sur[i] != null) {
                out.remove(sur[i]);
                frontier.add(sur[i]);
            }
        }

        while (frontier.size() > 0) {
            Tile fro = getRandomFrontierTile();
            // A frontier tile always has at least one neighbour in in, because it entered the
            // frontier as a neighbour of a maze tile, so getRandomInTile never picks from an empty
            // list.
            Tile inTile = getRandomInTile(fro);

            // join the tiles
            if (fro.x < inTile.x) {
                fro.sides[Tile.SIDE_RIGHT] = 1;
                inTile.sides[Tile.SIDE_LEFT] = 1;
            } else if (fro.x > inTile.x) {
                fro.sides[Tile.SIDE_LEFT] = 1;
                inTile.sides[Tile.SIDE_RIGHT] = 1;
            } else if (fro.y < inTile.y) {
                fro.sides[Tile.SIDE_DOWN] = 1;
                inTile.sides[Tile.SIDE_UP] = 1;
            } else if (fro.y > inTile.y) {
                fro.sides[Tile.SIDE_UP] = 1;
                inTile.sides[Tile.SIDE_DOWN] = 1;
            }

            // Each frontier tile joins exactly once through one passage, so a w*h grid ends with
            // w*h-1 passages and no cycles.
            frontier.remove(fro);
            in.add(fro);
            sur = getSurroundOutTiles(fro);
            for (int i = 0; i < sur.length; i++) {
                if (sur[i] != null) {
                    out.remove(sur[i]);
                    frontier.add(sur[i]);
                }
            }
        }
    }

    public static Tile getRandomInTile(Tile t) {
        Tile inTile = null;
        Vector v = new Vector();

        Iterator it = in.iterator();
        while (it.hasNext()) {
            inTile = (Tile) it.next();
            // Scans all of in to collect the maze tiles directly beside or above or below t, never
            // diagonal ones.
            if (t.x == inTile.x) {
                if (t.y + 1 == inTile.y || t.y - 1 == inTile.y) {
                    v.add(inTile);
                }
            } else if (t.y == inTile.y) {
                if (t.x + 1 == inTile.x || t.x - 1 == inTile.x) {
                    v.add(inTile);
                }
            }
        }

        return (Tile) v.elementAt(Math.abs(r.nextInt(v.size())));
    }

    public static Tile getRandomFrontierTile() {
        int index = Math.abs(r.nextInt(frontier.size()));
        Tile fro = (Tile) frontier.elementAt(index);
        return fro;
    }

    public static void setTypes() {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // computeType runs only after every side has been set.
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
