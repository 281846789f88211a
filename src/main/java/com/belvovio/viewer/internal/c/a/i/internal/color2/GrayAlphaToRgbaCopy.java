/*
 * Produces four-byte pixels from two-byte gray-plus-alpha pixels by repeating gray into three
 * channels and writing a constant fourth byte. Rows are located through srcLineSize and
 * dstRowOffset.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

/**
 * Grey with alpha to RGBA with fixed alpha(i.e. 100%)
 */
public class GrayAlphaToRgbaCopy
    extends PixelConverter
{
    /**
     * Bytes per source pixel: the gray sample followed by the alpha byte, which is never read.
     */
    private static final int STRIDE = 2;

    public GrayAlphaToRgbaCopy(int srcLineSize, int srcEndByte, int rowEndByte, PixelFormat2 srcFormat, Rectangle2 rectangle, PixelFormat2 dstFormat, int dstEndByte) {
        super(srcLineSize, srcEndByte, rowEndByte, srcFormat, rectangle.copy(), dstFormat, dstEndByte);
    }

    @Override
    protected void convertRows(byte[] source, int srcOffset, int srcRowOffset, int width, int height, byte[] dest, int dstOffset, int dstRowOffset) {
        for (int row = 0; row < height; row++) {
            // Each source row begins srcLineSize bytes after the previous one, independent of
            // width * STRIDE, so any row padding is skipped.
            int srcPtr = srcOffset + srcLineSize * row;
            int dstPtr = row * dstRowOffset + dstOffset;
            for (int col = 0; col < width; col++) {
                // Reads the pixel's first byte; for width 2 starting at srcPtr 0 the reads are at
                // 0 and 2.
                int gray = source[srcPtr] & 0xFF;
                dest[dstPtr++] = (byte)(gray & 0xff); // Red
                dest[dstPtr++] = (byte)(gray & 0xff); // Green
                dest[dstPtr++] = (byte)(gray & 0xff); // Blue
                dest[dstPtr++] = (byte)0xFF; // Alpha fixed to 0xFF (fully opaque)
                srcPtr += STRIDE;
            }
        }
    }
}
