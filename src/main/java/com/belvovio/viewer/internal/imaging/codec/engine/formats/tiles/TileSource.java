/*
 * Returns one tile's int pixels for tile-relative bounds, with the tile chosen by row-major index
 * and by tile column and row.
 */
package com.belvovio.viewer.internal.imaging.codec.engine.formats.tiles;

import com.belvovio.viewer.internal.imaging.codec.engine.formats.drawing.Rectangle2;

public interface TileSource {
    int[] tileData(final int index, final int tile_x, final int tile_y, final Rectangle2 tileBounds);
}
