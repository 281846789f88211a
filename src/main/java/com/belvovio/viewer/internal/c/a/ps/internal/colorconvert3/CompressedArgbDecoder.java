/*
 * Turns codec-compressed samples into packed ARGB ints. A BitmapCodec decodes one pixel's bytes at
 * a time and moves the read position forward. beginRow resets the codec at the start of each row.
 * writeSpan hands skipped pixels to the codec, so its position and state stay in step with what
 * later pixels need.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.BitmapCodec;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.util.TypeHelper;

/** decodes codec-compressed RGBA samples into ARGB pixels */
public class CompressedArgbDecoder extends PackedPixelWriter
{
    /**
     * Owns the per-row decode state; every pixel byte read and skipped here goes through it.
     */
    private final BitmapCodec decoder;

    public CompressedArgbDecoder(final int bits, final int width, final int height, final Rectangle2 screenBounds, final BitmapCodec codec) {
        super(bits, width, height, screenBounds.copy());
        this.decoder = codec;
    }

    @Override
    protected void convertPixels(final Object dest, final int[] destIndex, final ByteSource src, final int srcPos, final int bitPos, final int n) {
        final int[] outPixels = TypeHelper.<int[]>cast(dest, int[].class);
        int pos = srcPos;
        for (int i = 0; i < n; ++i) {
            // A fresh one-element holder lets decodeBytes report how far it read, and pos takes
            // that value so the next pixel starts after it.
            final int[] posHolder = new int[] { pos };
            final byte[] argb = this.decoder.decodeBytes(src, posHolder);
            pos = posHolder[0];
            // The fourth decoded byte becomes alpha and the first three become red, green and
            // blue, so bytes {0x10, 0x20, 0x30, 0x80} pack to 0x80102030.
            final int p = (argb[3] & 0xFF) << 24 | (argb[0] & 0xFF) << 16 | (argb[1] & 0xFF) << 8 | (argb[2] & 0xFF);
            outPixels[destIndex[0]++] = p;
        }
    }

    @Override
    protected void beginRow() {
        this.decoder.reset();
    }

    @Override
    protected void writeSpan(final ByteSource src, final int position, final int k, final int count) {
        // Skipped pixels still pass through the codec, so the next convertPixels call resumes at
        // the right point in the compressed stream.
        this.decoder.decodeSpan(src, position, k, count);
    }
}
