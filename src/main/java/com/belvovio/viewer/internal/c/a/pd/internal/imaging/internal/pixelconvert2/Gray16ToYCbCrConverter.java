package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts a 16-bit grayscale pixel format to a YCbCr pixel format with a constant 128 chroma components.
 */
public class Gray16ToYCbCrConverter extends PixelConverter
{
    public Gray16ToYCbCrConverter(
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
        // Every 2 source bytes of a rectangle row yield 3 destination bytes. Rows start
        // sourceLineSize source bytes and destLineSizeBytes destination bytes apart.
        for (int rectRow = 0; rectRow < rectHeight; rectRow++)
        {
            int readIdx = rectOffsetBytes + rectRow * sourceLineSize;
            int writeIdx = destRectOffsetBytes + rectRow * destLineSizeBytes;
            for (int rectCol = 0; rectCol < rectWidth; rectCol++, readIdx += 2)
            {
                destPixelBits[writeIdx] = sourcePixelBits[readIdx];

                // Cb and Cr are fixed at 128, the neutral chroma value, and follow the luma byte.
                destPixelBits[writeIdx + 1] = (byte) 128;
                destPixelBits[writeIdx + 2] = (byte) 128;

                writeIdx += 3;
            }
        }
    }
}
