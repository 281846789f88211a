/*
 * Converts Y, Cb, Cr samples to blue, green, red and an opaque alpha byte, using the tables shared
 * through YCbCrConverter and helper. writeRows reads interleaved triples over the whole source
 * array, and writePlanarRows reads three planes within destinationRectangle. Both emit four-byte
 * pixels contiguously from index 0.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.drawing.Rectangle2;

/**
 * Converts YCbCr samples to BGRA using lookup tables cached for samples ranging from 0 to 255.
 */
public class LookupBgraConverter extends YCbCrConverter
{
    @Override
    protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
    {
        int destinationIndex = 0;
        int yOffset = helper.getRangeOffset();
        // Every three source bytes produce four destination bytes, so the destination must hold at
        // least sourcePixels.length / 3 * 4 bytes.
        for (int i = 0; i < sourcePixels.length; i += 3)
        {
            byte y = sourcePixels[i];
            byte cb = sourcePixels[i + 1];
            byte cr = sourcePixels[i + 2];
            int r = yOffset + (y & 255);
            byte red = helper.getRangeTable()[r + this.crRedTable[cr & 255]];
            // The green offset combines two table entries and drops their low 16 bits; red and
            // blue use one entry each.
            byte green = helper.getRangeTable()[r + ((this.cbGreenTable[cb & 255] + this.crGreenTable[cr & 255]) >> 16)];
            byte blue = helper.getRangeTable()[r + this.cbBlueTable[cb & 255]];
            destinationPixels[destinationIndex++] = blue;
            destinationPixels[destinationIndex++] = green;
            destinationPixels[destinationIndex++] = red;
            // Alpha is written as -1, the byte 0xFF.
            destinationPixels[destinationIndex++] = -1;
        }
    }

    @Override
    protected void writePlanarRows(Rectangle2 destinationRectangle, byte[][] sourcePlanes, int sourceSize, int bytesPerSrcPixel, int sourceStride, int sourceY, byte[] destinationPixels, int destinationWidth, int sourceLineSizeInBytes, int destinationStride)
    {
        int destinationIndex = 0;
        // Added after each row to move srcIndex from the rectangle's right edge to its left edge
        // on the next plane row, destinationStride apart.
        int destinationAdditionalOffset = destinationStride - destinationRectangle.getWidth();
        int srcIndex = sourceSize + destinationRectangle.getLeft();
        int yOffset = helper.getRangeOffset();
        byte[] range = helper.getRangeTable();
        byte[] yPlane = sourcePlanes[0];
        byte[] cbPlane = sourcePlanes[1];
        byte[] crPlane = sourcePlanes[2];
        for (int i = 0; i < sourceY; i++)
        {
            // All three planes are read at the same index, so Y, Cb and Cr must share one layout
            // and stride.
            for (int j = destinationRectangle.getLeft(); j < destinationRectangle.getRight(); j++)
            {
                byte y = yPlane[srcIndex];
                byte cb = cbPlane[srcIndex];
                byte cr = crPlane[srcIndex];
                int r = yOffset + (y & 255);
                byte red = range[r + this.crRedTable[cr & 255]];
                byte green = range[r + ((this.cbGreenTable[cb & 255] + this.crGreenTable[cr & 255]) >> 16)];
                byte blue = range[r + this.cbBlueTable[cb & 255]];
                destinationPixels[destinationIndex++] = blue;
                destinationPixels[destinationIndex++] = green;
                destinationPixels[destinationIndex++] = red;
                destinationPixels[destinationIndex++] = -1;
                srcIndex++;
            }
            srcIndex += destinationAdditionalOffset;
        }
    }
}
