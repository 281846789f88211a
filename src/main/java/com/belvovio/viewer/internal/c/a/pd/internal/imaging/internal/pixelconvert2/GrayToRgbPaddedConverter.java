/*
 * Converts 1-byte grayscale pixels to 4-byte pixels whose first three bytes repeat the gray level.
 * The fourth byte of each pixel keeps whatever the destination already held. Rows are visited in
 * turn, each offset by sourceLineSize in the source and by destLineSizeBytes in the destination.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts an 8-bit grayscale pixel format to the 32BPP RGB pixel format by replicating in all three components the gray value.
 * The fourth byte of each destination pixel is left untouched.
 */
public class GrayToRgbPaddedConverter extends PixelConverter
{
    public GrayToRgbPaddedConverter(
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
            for (int rectCol = 0; rectCol < rectWidth; rectCol++) {
                // Each pixel is one source byte, so the column index is the byte offset within the
                // row.
                int sourcePixelPosition = sourceRowStartOffset + rectCol;
                grayscaleLevel = sourcePixelBits[sourcePixelPosition];
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                // Skips the fourth byte without writing it, which keeps the pixel stride at 4
                // bytes; a width of 3 writes bytes 0-2, 4-6 and 8-10 and leaves bytes 3, 7 and 11
                // unchanged.
                destinationBytePosition++;
            }
        }
    }
}
