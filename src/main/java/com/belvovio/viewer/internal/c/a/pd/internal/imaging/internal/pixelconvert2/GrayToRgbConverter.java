/*
 * Converts 1-byte grayscale pixels into 3-byte RGB pixels by repeating each gray byte in all three
 * components. The rectangle is processed row by row, with each source row start moving by
 * sourceLineSize and each destination row start by destLineSizeBytes. Each destination row
 * therefore needs room for three times the rectangle width in bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts an 8-bit grayscale pixel format to the 24BPP RGB pixel format.
 */
public class GrayToRgbConverter extends PixelConverter
{
    public GrayToRgbConverter(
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
            // Destination rows are placed by destLineSizeBytes, independently of the source
            // stride.
            int destinationBytePosition = rectRow * destLineSizeBytes + destRectOffsetBytes;
            for (int rectCol = 0; rectCol < rectWidth; rectCol++) {
                // One source byte per pixel, so column rectCol sits rectCol bytes after the row
                // start; gray 0x40 becomes 0x40 0x40 0x40.
                int sourcePixelPosition = sourceRowStartOffset + rectCol;
                grayscaleLevel = sourcePixelBits[sourcePixelPosition];
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
            }
        }
    }
}
