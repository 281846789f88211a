/*
 * Replicates each one-byte gray sample into three equal destination bytes, for width pixels in
 * each of height rows.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class GrayToRgb
    extends PixelConverter
{
    public GrayToRgb(int srcLineSize, int srcEndByte, int rowEndByte, PixelFormat2 srcFormat, Rectangle2 rectangle, PixelFormat2 dstFormat, int dstEndByte) {
        super(srcLineSize, srcEndByte, rowEndByte, srcFormat, rectangle.copy(), dstFormat, dstEndByte);
    }

    @Override
    protected void convertRows(byte[] source, int srcOffset, int srcRowOffset, int width, int height, byte[] dest, int dstOffset, int dstRowOffset) {
        for (int row = 0; row < height; row++) {
            // Pixels are one byte wide, so a row's pixels sit at srcPtr through srcPtr + width -
            // 1; bytes between width and srcLineSize are not read.
            int srcPtr = srcOffset + srcLineSize * row;
            // Each destination row takes 3 * width bytes; width 4 fills 12.
            int dstPtr = row * dstRowOffset + dstOffset;
            for (int col = 0; col < width; col++) {
                int gray = source[col + srcPtr] & 0xff;
                dest[dstPtr++] = (byte)(gray & 0xff);
                dest[dstPtr++] = (byte)(gray & 0xff);
                dest[dstPtr++] = (byte)(gray & 0xff);
            }
        }
    }
}
