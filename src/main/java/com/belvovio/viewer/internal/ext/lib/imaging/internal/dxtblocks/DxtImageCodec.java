/*
 * Walks the image block by block, rows of blocks from top to bottom and blocks from left to right
 * within each row, and hands each block to an encoder or decoder callback. One ByteStream over
 * rawData is shared by every call, so block n occupies bytes 8n to 8n+7. Because of this, encode
 * and decode must keep the same traversal order.
 */
package com.belvovio.viewer.internal.ext.lib.imaging.internal.dxtblocks;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.dxt.ByteStream;

public final class DxtImageCodec
{
    /**
     * Lets encode and decode share processBlocks and differ only in the call made for each block.
     */
    private interface BlockWriter
    {
        void writeBlock(ByteStream compressedData, int blockX, int blockY, Rectangle2 imageRegion, int[] pixels);
    }

    public static void encode(int[] pixels, byte[] rawData, Rectangle2 rect)
    {
        if (pixels == null)
        {
            throw new ArgumentNullException("pixels");
        }

        if (rawData == null)
        {
            throw new ArgumentNullException("rawData");
        }
        
        processBlocks(pixels, rawData, rect, new BlockWriter()
        {
            @Override
            public void writeBlock(ByteStream compressedData, int blockX, int blockY, Rectangle2 imageRegion, int[] pixels)
            {
                BlockEncoder.encodeBlock(compressedData, blockX, blockY, imageRegion, pixels);
            }
        });
    }

    public static void decode(int[] pixels, byte[] rawData, Rectangle2 rect)
    {
        if (pixels == null)
        {
            throw new ArgumentNullException("pixels");
        }

        if (rawData == null)
        {
            throw new ArgumentNullException("rawData");
        }

        processBlocks(pixels, rawData, rect, new BlockWriter()
        {
            @Override
            public void writeBlock(ByteStream compressedData, int blockX, int blockY, Rectangle2 imageRegion, int[] pixels)
            {
                BlockDecoder.decodeBlock(compressedData, blockX, blockY, imageRegion, pixels);
            }
        });
    }

    private static void processBlocks(int[] pixels, byte[] rawData, Rectangle2 rect, BlockWriter blockWriter)
    {
        // rawData needs room for blockWidth*blockHeight*8 bytes, the figure DxtCodec.getDataSize
        // computes from the same block counts. Only rect's width and height are read, both here
        // and by the block coders.
        int blockWidth = DiagonalPaintContext.getBlockCount(rect.getWidth());
        int blockHeight = DiagonalPaintContext.getBlockCount(rect.getHeight());
        ByteStream compressedData = new ByteStream(rawData);
        for (int blockY = 0; blockY < blockHeight; blockY++)
        {
            for (int blockX = 0; blockX < blockWidth; blockX++)
            {
                // blockX and blockY are block coordinates. The block coders turn them into pixel
                // positions through DiagonalPaintContext.getPixelPoint.
                blockWriter.writeBlock(compressedData, blockX, blockY, rect, pixels);
            }
        }
    }

    private DxtImageCodec()
    {
    }
}
