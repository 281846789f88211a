/*
 * Copies every second byte of the whole source array, starting at index 0, into consecutive
 * destination bytes, keeping the first byte of each 2-byte sample.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts a 16-bit pixel format to a 8-bit grayscale pixel format by keeping the first byte of each sample.
 */
public class HighByteExtractor extends PixelConverter
{
    public HighByteExtractor(
            int rect_x,
            int rect_y,
            int rect_width,
            PixelFormat2 sourcePixelFormat,
            Rectangle2 sourceRect,
            PixelFormat2 destinationPixelFormat,
            int destinationRectLineSize) {
        super(rect_x, rect_y, rect_width, sourcePixelFormat, sourceRect.getRowBits(), destinationPixelFormat, destinationRectLineSize);
    }

    @Override
    protected void convertRows(
            byte[] sourcePixelBits,
            int rectOffsetBytes,
            int rectOffsetPixels,
            int rectWidth,
            int rectHeight,
            byte[] destPixelBits,
            int destRectOffsetBytes,
            int destLineSizeBytes)
    {
        // Covers the entire source array and ignores the rectangle and line-size arguments; a
        // 6-byte source yields indices 0, 2 and 4, so the destination needs half the source
        // length, rounded up.
        for (int readIdx = 0, writeIdx = 0; readIdx < sourcePixelBits.length; readIdx += 2)
        {
            destPixelBits[writeIdx++] = sourcePixelBits[readIdx];
        }
    }
}
