/*
 * Converts Y, Cb, Cr samples to blue, green, red bytes using per-sample offset tables from
 * YCbCrConverter and a range table from helper. writeRows handles interleaved three-byte samples
 * and writePlanarRows handles three separate planes. Both write packed three-byte pixels starting
 * at destination index 0.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.drawing.Rectangle2;

/**
 * Converts YCbCr samples to BGR using lookup tables cached for samples ranging from 0 to 255.
 */
public class LookupBgrConverter extends YCbCrConverter
{
    @Override
    protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
    {
        int destinationIndex = 0;
        int yOffset = helper.getRangeOffset();
        byte[] range = helper.getRangeTable();
        int[] crRTable = this.crRedTable;
        int[] cbGTable = cbGreenTable;
        int[] crGTable = crGreenTable;
        int[] cbBTable = cbBlueTable;
        // Walks the whole source array in triples, whatever width and height say. A length that is
        // not a multiple of 3 makes sourcePixels[i + 2] run past the end.
        for (int i = 0; i < sourcePixels.length; i += 3)
        {
            byte y = sourcePixels[i];
            byte cb = sourcePixels[i + 1];
            byte cr = sourcePixels[i + 2];
            // Each channel indexes range at yOffset plus Y plus an offset that depends on Cr or
            // Cb.
            int r = yOffset + (y & 0xFF);
            byte red = range[r + crRTable[cr & 0xFF]];
            // Green's two table entries are summed and shifted right 16 bits before use, while the
            // red and blue entries are added as they are.
            byte green = range[r + ((cbGTable[cb & 0xFF] + crGTable[cr & 0xFF]) >> 16)];
            byte blue = range[r + cbBTable[cb & 0xFF]];

            destinationPixels[destinationIndex++] = blue;
            destinationPixels[destinationIndex++] = green;
            destinationPixels[destinationIndex++] = red;
        }
    }

    @Override
    protected void writePlanarRows(Rectangle2 destinationRectangle, byte[][] sourcePlanes, int sourceSize, int bytesPerSrcPixel, int sourceStride, int sourceY, byte[] destinationPixels, int destinationWidth, int sourceLineSizeInBytes, int destinationStride)
    {
        int destinationIndex = 0;
        // Moves srcIndex from the end of one rectangle row to the left edge of the next. With
        // sourceSize 0, left 2, right 6, width 4 and destinationStride 10, srcIndex runs 2..5,
        // ends at 6, then jumps to 12.
        int destinationAdditionalOffset = destinationStride - destinationRectangle.getWidth();
        int srcIndex = sourceSize + destinationRectangle.getLeft();
        int yOffset = helper.getRangeOffset();
        byte[] range = helper.getRangeTable();
        byte[] yPlane = sourcePlanes[0];
        byte[] cbPlane = sourcePlanes[1];
        byte[] crPlane = sourcePlanes[2];
        int[] crRTable = this.crRedTable;
        int[] cbGTable = cbGreenTable;
        int[] crGTable = crGreenTable;
        int[] cbBTable = cbBlueTable;
        // sourceY is the number of rows converted.
        for (int i = 0; i < sourceY; i++)
        {
            for (int j = destinationRectangle.getLeft(); j < destinationRectangle.getRight(); j++)
            {
                byte y = yPlane[srcIndex];
                byte cb = cbPlane[srcIndex];
                byte cr = crPlane[srcIndex];
                int r = yOffset + (y & 0xFF);
                byte red = range[r + crRTable[cr & 0xFF]];
                byte green = range[r + ((cbGTable[cb & 0xFF] + crGTable[cr & 0xFF]) >> 16)];
                byte blue = range[r + cbBTable[cb & 0xFF]];
                destinationPixels[destinationIndex++] = blue;
                destinationPixels[destinationIndex++] = green;
                destinationPixels[destinationIndex++] = red;
                srcIndex++;
            }
            srcIndex += destinationAdditionalOffset;
        }
    }
}
