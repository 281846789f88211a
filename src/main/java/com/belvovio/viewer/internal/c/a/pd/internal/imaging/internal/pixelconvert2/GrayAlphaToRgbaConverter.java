/*
 * Doubles every byte of the source array into the destination, writing each byte followed by 0xFF,
 * starting at index 0 of both arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Expands every source byte into a gray byte followed by a constant opaque alpha byte (255).
 */
public class GrayAlphaToRgbaConverter extends PixelConverter
{
    public GrayAlphaToRgbaConverter(int startX, int startY, int width, PixelFormat2 sourceFormat, Rectangle2 sourceRect, PixelFormat2 destFormat, int destLineSize) {
        super(startX, startY, width, sourceFormat, sourceRect.getRowBits(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] sourcePixelBits, int rectOffsetBytes, int rectOffsetPixels, final int rectWidth, final int rectHeight, byte[] destPixelBits, int destRectOffsetBytes, final int destLineSizeBytes) {
        // Walks the entire source array and ignores the rectangle, offset and line-size arguments,
        // so the destination needs at least twice the source length; a 3-byte source fills 6
        // destination bytes.
        for (int readIdx = 0, writeIdx = 0; readIdx < sourcePixelBits.length; ++readIdx)
        {
            destPixelBits[writeIdx] = sourcePixelBits[readIdx];
            destPixelBits[writeIdx + 1] = (byte) 0xFF;

            writeIdx += 2;
        }
    }
}
