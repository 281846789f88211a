package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;

/**
 * Holds a tile grid's tile width and height, column count, an array of tile points and a count, as
 * plain properties with no validation.
 */
public class TileSet extends ImagePath {
    private int tileWidth;
    private int tileHeight;
    private int columns;
    private Point2[] tiles;
    /**
     * Set separately from the tiles array, so nothing here keeps it equal to tiles.length.
     */
    private int count;

    public int getTileWidth() {
        return tileWidth;
    }

    public void setTileWidth(int value) {
        tileWidth = value;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(int value) {
        tileHeight = value;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int value) {
        columns = value;
    }

    public Point2[] getTiles() {
        return tiles;
    }

    /**
     * The array is stored as given, so later changes to it by the caller show through getTiles.
     */
    public void setTiles(Point2[] value) {
        tiles = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }
}
