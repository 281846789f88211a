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
        // Each source byte of a rectangle row yields 3 destination bytes. Rows start
        // sourceLineSize source bytes and destLineSizeBytes destination bytes apart.
        for (int rectRow = 0; rectRow < rectHeight; rectRow++)
        {
            int readIdx = rectOffsetBytes + rectRow * sourceLineSize;
            int writeIdx = destRectOffsetBytes + rectRow * destLineSizeBytes;
            for (int rectCol = 0; rectCol < rectWidth; rectCol++, readIdx++)
            {
                destPixelBits[writeIdx++] = sourcePixelBits[readIdx];

                // The two chroma bytes are fixed at 128, which is neutral, after each luma byte.
                destPixelBits[writeIdx++] = (byte) 128;
                destPixelBits[writeIdx++] = (byte) 128;
            }
        }
    }
}
