/*
 * Converts 1-byte grayscale pixels to 4-byte pixels: three copies of the gray byte followed by a
 * fixed 255. The rectangle is processed one row at a time, with source rows sourceLineSize bytes
 * apart and destination rows destLineSizeBytes bytes apart, so each destination row needs four
 * times the rectangle width in bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts an 8-bit grayscale pixel format to 32BPP RGB pixel format with a constant transparency (255).
 */
public class GrayToRgbaConverter extends PixelConverter
{
    public GrayToRgbaConverter(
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
            // Destination rows are located independently of the source stride, because each pixel
            // grows from 1 byte to 4.
            int destinationBytePosition = rectRow * destLineSizeBytes + destRectOffsetBytes;
            for (int rectCol = 0; rectCol < rectWidth; rectCol++) {
                // The column index is the byte offset, since each source pixel is one byte; gray
                // 0x40 becomes 0x40 0x40 0x40 0xFF.
                int sourcePixelPosition = sourceRowStartOffset + rectCol;
                grayscaleLevel = sourcePixelBits[sourcePixelPosition];
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                // transparency
                destPixelBits[destinationBytePosition++] = (byte) 255;
            }
        }
    }
}
