/*
 * Converts 4-byte pixels. The first three bytes go through a YCbCr-to-RGB formula with the 128
 * offsets folded into constants. Each result is subtracted from 255 and clamped to 0..255. The
 * fourth byte is copied as is. Rows are read at srcLineSize spacing and written at
 * destinationStride spacing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class YcckToCmykConverter extends PixelConverter {

    public YcckToCmykConverter(int width, int height, int srcLineSize, PixelFormat2 srcFormat, Rectangle2 sourceRect, PixelFormat2 destFormat, int destLineSize) {
        super(width, height, srcLineSize, srcFormat, sourceRect.copy(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceStride, int startX, int width, byte[] destination, int destinationOffset, int destinationStride) {
        // Runs at the start of every convertRows call, before any pixel is read.
        DirectCopyConverter.ensureInitialized();
        for (int i = 0; i < width; i++) {
            // Source rows use the inherited srcLineSize. sourceStride is not read.
            int index = sourceOffset + srcLineSize * i;
            int newIndex = i * destinationStride + destinationOffset;
            // Four bytes per pixel, so a row of startX pixels spans 4 * startX bytes in both
            // buffers.
            for (int loop = index; loop < index + startX * 4; ) {
                byte yy = source[loop++];
                byte uu = source[loop++];
                byte vv = source[loop++];
                byte kk = source[loop++];

                // Inverted YCbCr to RGB; the K byte is copied unchanged.
                double r = 255 - (((yy & 0xff) + 1.402 * (vv & 0xff)) - 179.456);
                // The offsets are constant terms: 179.456 is 1.402 * 128 and 135.45984 is 128 *
                // (0.34414 + 0.71414). Input 128,128,128 gives r = g = 127.
                double g = 255 - (((yy & 0xff) - 0.34414 * (uu & 0xff) - 0.71414 * (vv & 0xff)) + 135.45984);
                double bl = 255 - (((yy & 0xff) + 1.7718 * (uu & 0xff)) - 226.816);

                // Clamping comes before the cast, and the fractional part is truncated, so 127.9
                // becomes 127.
                destination[newIndex++] = (byte) MathHelper.Max(0, MathHelper.Min(255, r));
                destination[newIndex++] = (byte) MathHelper.Max(0, MathHelper.Min(255, g));
                destination[newIndex++] = (byte) MathHelper.Max(0, MathHelper.Min(255, bl));
                // The fourth byte passes through unchanged.
                destination[newIndex++] = (byte) kk;
            }
        }
    }
}
