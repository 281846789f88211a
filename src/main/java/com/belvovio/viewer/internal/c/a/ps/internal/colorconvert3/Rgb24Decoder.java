/*
 * Copies 24-bit RGB samples into opaque ARGB ints with no state between calls; bytes 0, 1 and 2 of
 * each pixel become red, green and blue.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.util.TypeHelper;

/** Decodes 24-bit RGB into opaque ARGB pixels */
public class Rgb24Decoder extends PackedPixelWriter {
    /**
     * This is the byte distance between pixels, bits / 8. At 32 bits this is 4, and the fourth
     * byte of each pixel is ignored.
     */
    private final int stride4;

    public Rgb24Decoder(final int bits, final int width, final int height, final Rectangle2 screenBounds) {
        super(bits, width, height, screenBounds.copy());
        this.stride4 = bits / 8;
    }

    @Override
    protected void convertPixels(final Object dest, final int[] destIndex, final ByteSource src, final int srcPos, final int bitPos, final int count) {
        final int[] outPixels = TypeHelper.<int[]>cast(dest, int[].class);
        int pos = srcPos;
        for (int i = 0; i < count; ++i) {
            // -16777216 is 0xFF000000, an opaque alpha, so bytes 0x10, 0x20, 0x30 give 0xFF102030.
            final int p = -16777216 | (src.byteAt(pos) & 0xFF) << 16 | (src.byteAt(pos + 1) & 0xFF) << 8 | (src.byteAt(pos + 2) & 0xFF);
            outPixels[destIndex[0]++] = p;
            pos += this.stride4;
        }
    }
}
