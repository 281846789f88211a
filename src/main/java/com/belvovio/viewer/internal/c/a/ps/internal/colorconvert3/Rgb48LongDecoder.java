/*
 * Converts 48-bit RGB samples, read in either byte order, into 64-bit pixels that keep all 16 bits
 * of each channel. Alpha is fixed at 0xFFFF, and nothing is kept between calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.util.TypeHelper;

public class Rgb48LongDecoder extends PackedPixelWriter
{
    private final boolean littleEndian;
    private final int stride6;

    public Rgb48LongDecoder(final int bits, final int width, final int height, final Rectangle2 screenBounds, final int pixelFormat) {
        super(bits, width, height, screenBounds.copy());
        this.stride6 = bits / 8;
        // Only pixelFormat 18761 makes each channel low byte first.
        this.littleEndian = (pixelFormat == 18761);
    }

    @Override
    protected void convertPixels(final Object dest, final int[] destIdx, final ByteSource src, final int srcPos, final int bitPos, final int n) {
        // The cast requires a long[] destination.
        final long[] outPixels = TypeHelper.<long[]>cast(dest, long[].class);
        final boolean littleEndian = this.littleEndian;
        int k = srcPos;
        for (int i = 0; i < n; ++i) {
            int red;
            int green;
            int blue;
            if (littleEndian) {
                red = ((src.byteAt(k + 1) & 0xFF) << 8 | (src.byteAt(k) & 0xFF));
                green = ((src.byteAt(k + 3) & 0xFF) << 8 | (src.byteAt(k + 2) & 0xFF));
                blue = ((src.byteAt(k + 5) & 0xFF) << 8 | (src.byteAt(k + 4) & 0xFF));
            }
            else {
                red = ((src.byteAt(k) & 0xFF) << 8 | (src.byteAt(k + 1) & 0xFF));
                green = ((src.byteAt(k + 2) & 0xFF) << 8 | (src.byteAt(k + 3) & 0xFF));
                blue = ((src.byteAt(k + 4) & 0xFF) << 8 | (src.byteAt(k + 5) & 0xFF));
            }
            // Example: red 0x1234, green 0x5678 and blue 0x9ABC pack to 0xFFFF123456789ABC; the
            // channels are non-negative, so widening them adds no sign bits.
            final long p = 0xFFFF000000000000L | (long)red << 32 | (long)green << 16 | (long)blue;
            outPixels[destIdx[0]++] = p;
            // The step is bits / 8 bytes, so any bytes past the first six in a pixel are skipped.
            k += this.stride6;
        }
    }
}
