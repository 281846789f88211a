/*
 * Packs each four-byte source pixel into a two-byte 5-5-5 value, written low byte first. The first
 * three source bytes are each scaled down to five bits with rounding and placed at bits 0, 5 and
 * 10, and the fourth byte is not read. Rows start at startX + y * sourceLineSize in the source and
 * at offset + y * stride in the destination.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Rgb555Converter extends PixelConverter {
    private final static int fiveBitMask = 31;
    private final static int bytesPerPixel = 4;

    public Rgb555Converter(int sourceWidth, int sourceHeight, int sourceBitsPerPixel, ColorSpaceSpec sourceColorSpaceSpec, Rectangle2 sourceRectangle, ColorSpaceSpec destinationColorSpaceSpec, int destinationBitsPerPixel) {
        super(sourceWidth, sourceHeight, sourceBitsPerPixel, sourceColorSpaceSpec, sourceRectangle.copy(), destinationColorSpaceSpec, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride) {
        for (int y = 0; y < height; y++) {
            int rowIndex = startX + (sourceLineSize * y);
            int destinationIndex = (y * stride) + offset;

            for (int x = 0; x < width; x++) {
                // Each pixel is four bytes wide, and only bytes 0 to 2 are used.
                int sourceIndex = x * bytesPerPixel + rowIndex;

                // Each channel is scaled from 0..255 down to 0..31
                int pixel = (fiveBitMask & (int) ((0xFF & source[sourceIndex++]) / 8.225806451612904 + 0.5)) |
                        (fiveBitMask & (int) ((0xFF & source[sourceIndex++]) / 8.225806451612904 + 0.5)) << 5 |
                        (fiveBitMask & (int) ((0xFF & source[sourceIndex]) / 8.225806451612904 + 0.5)) << 10;

                // The low byte is written first; an all-255 pixel gives 0x7FFF, which is written
                // as 0xFF and then 0x7F.
                destination[destinationIndex++] = (byte) ((pixel & 0x00FF) >> 0);
                destination[destinationIndex++] = (byte) ((pixel & 0xFF00) >> 8);
            }
        }
    }
}
