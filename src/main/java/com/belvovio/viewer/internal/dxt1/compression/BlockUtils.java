/*
 * Maps between block coordinates and the row-major pixel array shared by the compressor and
 * decompressor.
 */
package com.belvovio.viewer.internal.dxt1.compression;

import com.belvovio.viewer.internal.codepages.Point2;

public final class BlockUtils {
    static final int PixelsPerBlock = 16;

    // Blocks are 4x4 pixels; i walks the block row by row
    public static Point2 getBlockPixel(int blockCol, int blockRow, int i) {
        // For block (2,1) and i = 5 this gives (9,5).
        return new Point2(blockCol * 4 + i % 4, blockRow * 4 + i / 4);
    }

    public static int toPixelIndex(final Point2 pos, int imageWidth) {
        return pos.getY() * imageWidth + pos.getX();
    }

    public static int blockCount(int length) {
        // Rounds up to whole blocks: 4 gives 1 and 5 gives 2.
        return (length - 1) / 4 + 1;
    }
}
