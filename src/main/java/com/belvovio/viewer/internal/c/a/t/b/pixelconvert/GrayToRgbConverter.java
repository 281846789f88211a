/*
 * Expands one-byte gray pixels into three-byte pixels repeating the gray value, read either from
 * an interleaved block or from the first of several planes.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

public class GrayToRgbConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int y = 0; y < height; ++y)
        {
            int srcPos = rawOffset + y * sourceLineSize;
            int dstPos = y * convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x)
            {
                byte i = rawImage[srcPos + x];
                convertedImage[dstPos++] = i;
                convertedImage[dstPos++] = i;
                convertedImage[dstPos++] = i;
            }
        }
    }

    /**
     * Reads only planes[0]. Each output row covers columns rect.getLeft() up to, but not
     * including, rect.getRight(), read at srcPos + x so the column adds to the row start. srcPos
     * starts at startPos and moves channelStride per row, while output rows start at
     * convertedOffset and move convertedStride. For example, left 2 and right 5 write 9 bytes per
     * row.
     */
    @Override
    protected void convertPlanarBlock(IntRectangle rect, byte[][] planes, int startPos, int extracts, int rawOffset, int height, byte[] convertedImage, int convertedOffset, int convertedStride, int channelStride)
    {
        int conv = convertedOffset;
        int srcPos = startPos;
        for (int i = 0; i < height; i++)
        {
            int row = conv;
            for (int x = rect.getLeft(); x < rect.getRight(); x++)
            {
                byte rh = planes[0][srcPos + x];
                convertedImage[row++] = rh;
                convertedImage[row++] = rh;
                convertedImage[row++] = rh;
            }
            srcPos += channelStride;
            conv += convertedStride;
        }
    }
}
