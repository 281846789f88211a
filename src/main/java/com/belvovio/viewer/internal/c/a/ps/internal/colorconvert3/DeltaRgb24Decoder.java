/*
 * Rebuilds 24-bit RGB from per-channel byte deltas and writes opaque ARGB ints. Red, green and
 * blue each keep a running sum in a byte field that wraps modulo 256. convertPixels emits one
 * pixel per step, writeSpan advances the sums over skipped pixels without output, and beginRow
 * zeroes them. The sums therefore carry across calls within one row only.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.util.TypeHelper;

/// Decodes delta-encoded 24-bit RGB into opaque ARGB pixels,
/// accumulating each channel modulo 256
public class DeltaRgb24Decoder extends PackedPixelWriter {
    /**
     * This is the byte distance between pixels, bits / 8. Only the first three bytes of each pixel
     * are read, so at 32 bits the fourth byte is stepped over.
     */
    private final int stride7;
    private byte redAccum, greenAccum, blueAccum;

    public DeltaRgb24Decoder(final int bits, final int width, final int height, final Rectangle2 screenBounds) {
        super(bits, width, height, screenBounds.copy());
        stride7 = bits / 8;
    }

    @Override
    protected void convertPixels(final Object dest, final int[] destIdx, final ByteSource src, final int srcPos, final int bitPos, final int count) {
        final int[] outPixels = TypeHelper.<int[]>cast(dest, int[].class);
        // The fields are signed bytes, so masking with 0xFF restores 0..255 before the deltas are
        // added.
        int redAcc = this.redAccum & 0xFF;
        int greenAcc = this.greenAccum & 0xFF;
        int blueAcc = this.blueAccum & 0xFF;
        int pos = srcPos;
        final int stride = this.stride7;

        for (int i = 0; i < count; ++i) {
            // Example of the wrap: sum 250 plus delta 10 is 260, masked to 4. The byte cast can
            // leave a sum negative, as 200 becomes -56, but every later use masks with 0xFF, so
            // the channel value stays right.
            redAcc = (byte)((redAcc + (src.byteAt(pos) & 0xFF)) & 0xFF);
            greenAcc = (byte)((greenAcc + (src.byteAt(pos + 1) & 0xFF)) & 0xFF);
            blueAcc = (byte)((blueAcc + (src.byteAt(pos + 2) & 0xFF)) & 0xFF);
            // Alpha is always 0xFF, and each channel is masked to 0..255 before shifting, so a
            // negative sum cannot spill into other bits.
            int p = (0xFF << 24) & 0xFF000000 | (((redAcc & 0xFF) << 16) & 0xFF0000) | (((greenAcc & 0xFF) << 8) & 0xFF00) | ((blueAcc & 0xFF) & 0xFF);
            outPixels[destIdx[0]++] = p;
            pos += stride;
        }

        this.redAccum = (byte)redAcc;
        this.greenAccum = (byte)greenAcc;
        this.blueAccum = (byte)blueAcc;
    }

    @Override
    protected void writeSpan(final ByteSource src, final int position, final int k, final int count) {
        int redAcc = this.redAccum & 0xFF;
        int greenAcc = this.greenAccum & 0xFF;
        int blueAcc = this.blueAccum & 0xFF;
        int pos = position;

        for (int i = 0; i < count; ++i) {
            // These steps must match convertPixels exactly, or pixels after a skipped span would
            // decode from the wrong sums.
            redAcc = (byte)((redAcc + (src.byteAt(pos) & 0xFF)) & 0xFF);
            greenAcc = (byte)((greenAcc + (src.byteAt(pos + 1) & 0xFF)) & 0xFF);
            blueAcc = (byte)((blueAcc + (src.byteAt(pos + 2) & 0xFF)) & 0xFF);
            pos += this.stride7;
        }

        this.redAccum = (byte)redAcc;
        this.greenAccum = (byte)greenAcc;
        this.blueAccum = (byte)blueAcc;
    }

    @Override
    protected void beginRow() {
        // Zeroing all three sums makes the first pixel of each row its own absolute value.
        this.redAccum = (this.greenAccum = (this.blueAccum = 0));
    }
}
