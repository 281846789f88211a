package com.belvovio.viewer.internal.c.a.ps.internal.tiling;

import com.belvovio.viewer.internal.drawing7.Rectangle2;

/**
 * Interface that defines a contract for retrieving int tiles
 */
public interface IntTileSource {

    /**
     * Retrieves the int tile defined by specified index with specified position and size.
     *
     * @param index Tile index.
     * @param col   Index of column in tile map.
     * @param row   Index of row in tile map.
     * @param size  Size of the tile.
     */
    int[] getIntTile(int index, int col, int row, Rectangle2 size);
}
