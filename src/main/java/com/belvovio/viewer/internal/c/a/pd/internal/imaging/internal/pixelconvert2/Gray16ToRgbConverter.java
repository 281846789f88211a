/*
 * Converts 2-byte grayscale samples to 3-byte RGB pixels by copying the first byte of each sample
 * into all three components. The rectangle is handled one row at a time. Each source row is found
 * at rectOffsetBytes plus the row index times sourceLineSize, and each destination row at
 * destRectOffsetBytes plus the row index times destLineSizeBytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts a 16-bit grayscale pixel format to a 24BPP RGB pixel format.
 */
public class Gray16ToRgbConverter extends PixelConverter
{
    public Gray16ToRgbConverter(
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
            int destLineSizeBytes) {
        byte grayscaleLevel;
        for (int rectRow = 0; rectRow < rectHeight; rectRow++) {
            int sourceRowStartOffset = rectOffsetBytes + (rectRow * sourceLineSize);
            int destinationBytePosition = rectRow * destLineSizeBytes + destRectOffsetBytes;
            int sourcePixelPosition = sourceRowStartOffset;
            for (int rectCol = 0; rectCol < rectWidth; rectCol++) {
                // Only the first byte of each sample is used; the step of 2 below skips the
                // second, so a row of 4 pixels reads 8 source bytes and writes 12.
                grayscaleLevel = sourcePixelBits[sourcePixelPosition];
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                destPixelBits[destinationBytePosition++] = grayscaleLevel;

                sourcePixelPosition += 2;
            }
        }
    }
}
