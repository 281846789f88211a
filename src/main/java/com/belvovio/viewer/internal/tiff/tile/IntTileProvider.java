package com.belvovio.viewer.internal.tiff.tile;

import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Provides int pixel data for a specific tile index at the region covered by a given rectangle.
 * Implementations may return null; such tiles are skipped.
 */
public interface IntTileProvider {
    /**
     * tileRect is tile-local; a null return leaves that area unwritten.
     */
    int[] readIntTile(int tileIndex, int tileX, int tileY, Rectangle2 tileRect);
}
