/*
 * Walks a pixel rectangle block by block and hands each 4x4 block to the encoder or the decoder.
 * Blocks are visited row by row and left to right, and every call shares one stream over the raw
 * data. The stream's position carries over from one block to the next, so each block's bytes
 * follow the previous block's bytes in that order. The decoder reads eight bytes per block, which
 * fixes where block n starts in the raw data.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dxt;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.io.ByteStream;

public final class DxtBlockCodec
{
    public static void compress(int[] pixels, byte[] rawData, Rectangle2 rect)
    {
        if (pixels == null)
        {
            throw new ArgumentNullException("pixels");
        }
        if (rawData == null)
        {
            throw new ArgumentNullException("rawData");
        }
		// Only the rectangle's width and height are read downstream; pixels are addressed from
		// index 0, with the width as the row stride.
		forEachBlock(pixels, rawData, rect, new BlockCallback()
        {
            @Override
            public void processBlock(ByteStream compressedData, int blockColumn, int blockRow, Rectangle2 boundaries, int[] blockPixels)
            {
                DxtEncoder.encodeBlock(compressedData, blockColumn, blockRow, boundaries, blockPixels);
            }
        });
    }

    public static void decompress(int[] pixels, byte[] rawData, Rectangle2 rect)
    {
        if (pixels == null)
        {
            throw new ArgumentNullException("pixels");
        }
        if (rawData == null)
        {
            throw new ArgumentNullException("rawData");
        }
        // The decoder receives a copy of the rectangle rather than the caller's instance.
        forEachBlock(pixels, rawData, rect.copy(), new BlockCallback()
        {
            @Override
            public void processBlock(ByteStream compressedData, int blockColumn, int blockRow, Rectangle2 boundaries, int[] blockPixels)
            {
                DxtDecoder.decodeBlock(compressedData, blockColumn, blockRow, boundaries, blockPixels);
            }
        });
    }

    private static void forEachBlock(int[] pixels, byte[] rawData, Rectangle2 rect, BlockCallback callback)
    {
        // Example: a 10x6 rectangle yields 3 x 2 = 6 blocks, and the right-hand and bottom blocks
        // are partial.
        int blocksWide = BlockGeometry.getBlockCount(rect.getWidth());
        int blocksHigh = BlockGeometry.getBlockCount(rect.getHeight());
        // A single stream serves every block, so its advancing position is what places each
        // block's data after the previous block's.
        ByteStream compressedData = new ByteStream(rawData);
        for (int blockRow = 0; blockRow < blocksHigh; blockRow++)
        {
            for (int blockColumn = 0; blockColumn < blocksWide; blockColumn++)
            {
                callback.processBlock(compressedData, blockColumn, blockRow, rect, pixels);
            }
        }
    }

    /**
     * Lets compress and decompress share the block loop; each call gets the whole pixel array and
     * rectangle and finds its own pixels from the block coordinates.
     */
    private static interface BlockCallback
    {
        void processBlock(ByteStream compressedData, int blockColumn, int blockRow, Rectangle2 boundaries, int[] pixels);
    }
}
