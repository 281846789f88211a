/*
 * Expands 2-byte grayscale samples into 4-byte pixels whose first three bytes repeat the first
 * byte of the sample and whose fourth byte is a fixed 255. Rectangle rows are processed in turn.
 * Source row starts move by sourceLineSize and destination row starts by destLineSizeBytes, so
 * bytes beyond the rectangle's width are not touched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts a 16-bit grayscale pixel format to a 32BPP RGB pixel format with a constant transparency (255).
 */
public class Gray16ToRgbaConverter extends PixelConverter
{
    public Gray16ToRgbaConverter(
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
                // Reads only the first byte of the current 2-byte sample as the gray level.
                grayscaleLevel = sourcePixelBits[sourcePixelPosition];
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                destPixelBits[destinationBytePosition++] = grayscaleLevel;

                // transparency
                destPixelBits[destinationBytePosition++] = (byte) 255;

                // Moves to the next 2-byte sample; a width of 5 therefore spans 10 source bytes
                // and 20 destination bytes per row.
                sourcePixelPosition += 2;
            }
        }
    }
}
