/*
 * Expands each two-byte gray-plus-alpha pixel into three equal destination bytes, discarding
 * alpha, over width by height pixels.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class GrayAlphaToRgb
    extends PixelConverter
{
    public GrayAlphaToRgb(int srcLineSize, int srcEndByte, int rowEndByte, PixelFormat2 srcFormat, Rectangle2 rectangle, PixelFormat2 dstFormat, int dstEndByte) {
        super(srcLineSize, srcEndByte, rowEndByte, srcFormat, rectangle.copy(), dstFormat, dstEndByte);
    }

    @Override
    protected void convertRows(byte[] source, int srcOffset, int srcRowOffset, int width, int height, byte[] dest, int dstOffset, int dstRowOffset) {
        int srcRowIndex = srcOffset;
        for (int row = 0; row < height; row++) {
            // Source rows start srcLineSize bytes apart and destination rows dstRowOffset bytes
            // apart, so these must cover at least 2 * width and 3 * width bytes for rows not to
            // overlap.
            int srcPtr = srcRowIndex + srcLineSize * row;
            int dstPtr = row * dstRowOffset + dstOffset;
            for (int col = 0; col < width; col++) {
                int gray = source[srcPtr++] & 0xff;
                srcPtr++;   // alpha skipped

                // The same gray byte fills all three channels; the mask keeps the 0..255 value
                // unchanged through the cast.
                dest[dstPtr++] = (byte)(gray & 0xFF);
                dest[dstPtr++] = (byte)(gray & 0xFF);
                dest[dstPtr++] = (byte)(gray & 0xFF);
            }
        }
    }
}
