package com.belvovio.viewer.internal.c.a.ps.internal.tiling;

import com.belvovio.viewer.internal.drawing7.Rectangle2;

/**
 * Interface that defines a contract for retrieving byte tiles
 */
public interface ByteTileSource {

    /**
     * Retrieves the byte tile defined by specified index with specified position and size.
     *
     * @param index Tile index.
     * @param col   Index of column in tile map.
     * @param row   Index of row in tile map.
     * @param size  Size of the tile.
     */
    byte[] getByteTile(int index, int col, int row, Rectangle2 size);
}
