package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts an 8-bit grayscale pixel format to an YCbCr pixel format with a constant 128 chroma components.
 */
public class GrayToYCbCrConverter extends PixelConverter
{
    public GrayToYCbCrConverter(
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
        // This covers the whole source array regardless of the rectangle. The destination needs
        // three times the source length.
        for (int readIdx = 0, writeIdx = 0; readIdx < sourcePixelBits.length; readIdx++)
        {
            destPixelBits[writeIdx++] = sourcePixelBits[readIdx];

            // The two chroma bytes are fixed at 128, which is neutral, after each luma byte.
            destPixelBits[writeIdx++] = (byte) 128;
            destPixelBits[writeIdx++] = (byte) 128;
        }
    }
}
