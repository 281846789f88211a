/*
 * Writes each one-byte gray sample as three equal bytes followed by a skipped fourth byte, giving
 * four bytes per destination pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class GrayToRgbPadded
    extends PixelConverter
{
    public GrayToRgbPadded(int srcLineSize, int srcEndByte, int rowEndByte, PixelFormat2 srcFormat, Rectangle2 rectangle, PixelFormat2 dstFormat, int dstEndByte) {
        super(srcLineSize, srcEndByte, rowEndByte, srcFormat, rectangle.copy(), dstFormat, dstEndByte);
    }

    @Override
    protected void convertRows(byte[] source, int srcOffset, int srcRowOffset, int width, int height, byte[] dest, int dstOffset, int dstRowOffset) {
        for (int row = 0; row < height; row++) {
            int srcPtr = srcOffset + srcLineSize * row;
            int dstPtr = row * dstRowOffset + dstOffset;
            for (int col = 0; col < width; col++) {
                // The signed byte widens to an int that may be negative, but the 0xff mask below
                // restores the 0..255 bit pattern before each store.
                int gray = source[col + srcPtr];
                dest[dstPtr++] = (byte)(gray & 0xff);
                dest[dstPtr++] = (byte)(gray & 0xff);
                dest[dstPtr++] = (byte)(gray & 0xff);
                // The fourth byte is not written, so it keeps whatever dest already held there;
                // starting from dstPtr 0, the next pixel begins at 4.
                dstPtr++;   // padding byte
            }
        }
    }
}
