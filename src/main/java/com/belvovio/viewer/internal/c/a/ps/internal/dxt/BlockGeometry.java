/*
 * Maps between block coordinates, pixel positions and flat pixel indices for 4x4 blocks, so the
 * encoder, the decoder and the block loop all agree on the pixel layout.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dxt;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.LongHash;

public final class BlockGeometry
{
    public static LongHash getPixelPosition(int blockColumn, int blockRow, int pixel)
    {
        // Pixels are numbered row by row inside a block: block (2,1), pixel 6 gives x = 8 + 2 = 10
        // and y = 4 + 1 = 5.
        return new LongHash(DxtConstants.BLOCK_WIDTH * blockColumn + pixel % DxtConstants.BLOCK_WIDTH, DxtConstants.BLOCK_HEIGHT * blockRow + pixel / DxtConstants.BLOCK_HEIGHT);
    }

    /**
     * Calculates pixel index from given position
     */
    public static int getPixelIndex(LongHash position, int width)
    {
        // Row-major, with width as the row stride: position (10,5) in a 12-wide image is 5 * 12 +
        // 10 = 70.
        return position.getY() * width + position.getX();
    }

    public static int getBlockCount(int size)
    {
        // Rounds up so partial edge blocks count: size 10 gives 9 / 4 + 1 = 3, size 8 gives 2, and
        // size 0 still gives 1 because integer division truncates toward zero.
        return (size - 1) / DxtConstants.BLOCK_WIDTH + 1;
    }

    private BlockGeometry()
    {
    }
}
