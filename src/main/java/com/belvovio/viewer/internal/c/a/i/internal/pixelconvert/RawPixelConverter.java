/*
 * Copies region bytes unchanged. convertRow moves lineSize times regionHeight bytes in one block,
 * while the planar path interleaves the channel planes straight into the output at channelsCount
 * bytes per pixel, with no row padding.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class RawPixelConverter extends PixelConverter
{
    @Override
    protected void convertRow(byte[] data, int dataOffset, int regionLeftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize)
    {
        // Source bytes are read contiguously from dataOffset, not row by row at sourceLineSize
        // steps.
        System.arraycopy(data, dataOffset, outputData, outputDataOffset, lineSize * regionHeight);
    }

    /**
     * Interleaves the planes straight into outputData from outputDataOffset over the whole
     * sourceRectangle. dataOffset and lineSize are not used.
     */
    @Override
    protected void gatherPlanarRows(Rectangle2 sourceRectangle, byte[][] data, int dataOffset, int leftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize, int dataLineSize)
    {
        int current = outputDataOffset;
        int srcComponentCount = this.sourceFormat.getChannelsCount();
        int b = sourceRectangle.getBottom();
        int r = sourceRectangle.getRight();
        int l = sourceRectangle.getLeft();
        for (int j = sourceRectangle.getTop(); j < b; ++j)
        {
            // Each plane row starts at j * dataLineSize from index 0 of the plane; a 2 by 2
            // rectangle with 3 planes writes 12 consecutive bytes.
            int y = j * dataLineSize;
            for (int i = l; i < r; ++i)
            {
                for (int k = 0; k < srcComponentCount; ++k)
                {
                    outputData[current++] = data[k][y + i];
                }
            }
        }
    }
}
