/*
 * Computes the slice of a region that falls inside one block row of height 8 × componentSampling,
 * clipping the first and last rows to the region's edges.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class JpegRegionSplitter {
    public static Rectangle2 splitRow(int blockY, int lastBlockRow, int componentSampling, Rectangle2 region) {
        int blockHeight = 8 * componentSampling;
        int blockRow = region.getY() / blockHeight;
        // With sampling 2 (block height 16) and a region from y 20 to bottom 70, row 1 gives y 20
        // height 12, row 2 gives y 32 height 16, and last row 4 gives y 64 height 6.
        int y = blockY == blockRow ? region.getY() : blockY * blockHeight;
        int height = blockHeight;
        if (blockY == lastBlockRow) {
            if (blockY == blockRow) {
                height = region.getBottom() - region.getY();
            } else {
                height = region.getBottom() - blockY * blockHeight;
            }
        } else if (blockY == blockRow) {
            height = (blockY + 1) * blockHeight - region.getY();
        }

        return new Rectangle2(region.getX(), y, region.getWidth(), height);
    }
}
