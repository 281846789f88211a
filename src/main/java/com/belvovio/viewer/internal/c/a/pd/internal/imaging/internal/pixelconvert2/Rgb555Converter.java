/*
 * Packs four-byte pixels into two-byte 15-bit values. The first three bytes are each scaled to
 * five bits and the packed result is written low byte first; the fourth byte is skipped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

public class Rgb555Converter extends PixelConverter {
    private static final int fiveBitMask = (1 << 5) - 1;
    private static final int scaleDivisor = 4;

    public Rgb555Converter(int sourceLineSize, int rectLeft, int rectRight,
                           PixelFormat2 sourcePixelFormat, Rectangle2 rangeOfLines,
                           PixelFormat2 destinationPixelFormat, int sourceBitsPerPixel) {
        super(sourceLineSize, rectLeft, rectRight, sourcePixelFormat, rangeOfLines.getRowBits(),
                destinationPixelFormat, sourceBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int bitOffset, int width, int height,
                               byte[] result, int resultOffset, int resultStride) {
        for (int i = 0; i < height; i++) {
            int srcPos = sourceOffset + i * sourceLineSize;
            int dstPos = i * resultStride + resultOffset;

            for (int j = 0, k = srcPos; j < width; j++) {
                byte b = source[k++];
                byte g = source[k++];
                byte r = source[k++];
                k++; // do not care about alpha

                // Each channel is divided, rounded by adding 0.5 and masked, so 255 gives 31 and
                // 128 gives 16. The third source byte fills bits 0-4, the second bits 5-9 and the
                // first bits 10-14.
                int value = fiveBitMask & (int) ((r & 0xFF) / 8.225806451612904 + 0.5) | // red
                        (fiveBitMask & (int) ((g & 0xFF) / 8.225806451612904 + 0.5)) << 5 | // green
                        (fiveBitMask & (int) ((b & 0xFF) / 8.225806451612904 + 0.5)) << 10; // blue
                // Example: source bytes 128, 0, 255 give 31 | 16 << 10 = 0x401F, written as 0x1F
                // then 0x40.
                result[dstPos++] = (byte) (value & 0xFF);
                result[dstPos++] = (byte) ((value & 0xFF00) >> 8);
            }
        }
    }
}
