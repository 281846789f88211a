/*
 * Turns 2-byte grayscale samples into 3-byte RGB pixels by writing the first byte of each sample
 * three times and dropping the second. The rectangle's rows are walked one by one. In the source
 * each row starts sourceLineSize bytes after the previous one, and in the destination
 * destLineSizeBytes bytes after it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts a 16-bit grayscale pixel format to a 24BPP RGB pixel format using the first byte of each sample.
 */
public class Gray16SkipToRgbConverter extends PixelConverter
{
    public Gray16SkipToRgbConverter(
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
                // Takes the sample's first byte, and the next line steps past its second, so each
                // pixel advances the source by 2 bytes. For example, the bytes 0x80 0x12 give 0x80
                // 0x80 0x80.
                grayscaleLevel = sourcePixelBits[sourcePixelPosition++];
                sourcePixelPosition++;

                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
                destPixelBits[destinationBytePosition++] = grayscaleLevel;
            }
        }
    }
}
