package com.belvovio.viewer.internal.tiff.tile;

import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Provides byte pixel data for a specific tile index at the region covered by a given rectangle.
 * Implementations may return null; such tiles are skipped.
 */
public interface ByteTileProvider {
    /**
     * tileRect is tile-local; a null return leaves that area unwritten.
     */
    byte[] readByteTile(int tileIndex, int tileX, int tileY, Rectangle2 tileRect);
}
