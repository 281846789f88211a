/*
 * Turns codec-compressed RGB samples into opaque ARGB ints. A BitmapCodec decodes each pixel's
 * bytes and moves the source position forward. beginRow resets the codec at each row start, and
 * writeSpan passes skipped spans to the codec instead of reading bytes here.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.BitmapCodec;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.util.TypeHelper;

public class CompressedRgbDecoder extends PackedPixelWriter
{
    private final BitmapCodec decoder;

    public CompressedRgbDecoder(final int bits, final int width, final int height, final Rectangle2 screenBounds, final BitmapCodec codec) {
        super(bits, width, height, screenBounds.copy());
        this.decoder = codec;
    }

    @Override
    protected void convertPixels(final Object dest, final int[] destIndex, final ByteSource src, final int srcPos, final int bitPos, final int n) {
        final int[] outPixels = TypeHelper.<int[]>cast(dest, int[].class);
        int pos = srcPos;
        for (int i = 0; i < n; ++i) {
            // decodeBytes writes its new read position into this holder, and pos carries it to the
            // next pixel.
            final int[] posHolder = new int[] { pos };
            final byte[] rgb = this.decoder.decodeBytes(src, posHolder);
            pos = posHolder[0];
            // -16777216 is 0xFF000000, a fully opaque alpha, so decoded bytes {0x10, 0x20, 0x30}
            // give 0xFF102030.
            final int p = -16777216 | (rgb[0] & 0xFF) << 16 | (rgb[1] & 0xFF) << 8 | (rgb[2] & 0xFF);
            outPixels[destIndex[0]++] = p;
        }
    }

    @Override
    protected void beginRow() {
        this.decoder.reset();
    }

    @Override
    protected void writeSpan(final ByteSource src, final int position, final int k, final int count) {
        this.decoder.decodeSpan(src, position, k, count);
    }
}
