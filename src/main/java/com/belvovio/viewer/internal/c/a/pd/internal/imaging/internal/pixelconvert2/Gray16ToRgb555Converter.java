/*
 * Reduces the first byte of each 2-byte grayscale sample to a 5-bit level and packs that level
 * into the red, green and blue fields of a 16-bit pixel, stored low byte first. Each rectangle row
 * starts sourceLineSize bytes further on in the source and destLineSizeBytes further on in the
 * destination, and every pixel writes exactly 2 destination bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts a 16-bit grayscale pixel format to a RGB555 pixel format
 */
public class Gray16ToRgb555Converter extends PixelConverter
{
    private static final int FIVE_BIT_MASK = 31;
    private static final int BYTES_PER_PIXEL = 2;

    public Gray16ToRgb555Converter(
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
        for (int rectRow = 0; rectRow < rectHeight; rectRow++) {
            int sourceRowStartOffset = rectOffsetBytes + rectRow * sourceLineSize;
            int destinationBytePosition = rectRow * destLineSizeBytes + destRectOffsetBytes;
            for (int rectCol = 0; rectCol < rectWidth; rectCol++) {
                int sourcePixelPosition = sourceRowStartOffset + (rectCol * BYTES_PER_PIXEL);
                // 255 / 31: scales an 8-bit level down to 5 bits
                double dv = 8.225806451612904;
                // Dividing by 255 / 31 and adding 0.5 rounds the level into 0..31: 255 gives 31.5,
                // truncated to 31, and 128 gives about 16.06, truncated to 16.
                byte lsb = (byte) ((sourcePixelBits[sourcePixelPosition] & 0xFF) / dv + 0.5f);
                // The same level fills bits 0-4, 5-9 and 10-14, and bit 15 stays 0; level 16 gives
                // 0x4210, written as 0x10 then 0x42.
                int pixel = (lsb & FIVE_BIT_MASK)
                        | ((lsb & FIVE_BIT_MASK) << 5)
                        | ((lsb & FIVE_BIT_MASK) << 10);
                destPixelBits[destinationBytePosition++] = (byte) (pixel & 0xff);
                destPixelBits[destinationBytePosition++] = (byte) ((pixel & 0xff00) >> 8);
            }
        }
    }
}
