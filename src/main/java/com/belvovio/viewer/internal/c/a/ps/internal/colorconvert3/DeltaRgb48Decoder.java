/*
 * Rebuilds 48-bit RGB from 16-bit per-channel deltas and writes opaque 32-bit ARGB ints. Each
 * channel keeps a running sum that wraps at 65536 and carries across the convertPixels and
 * writeSpan calls of one row. beginRow zeroes the sums. Only the output of convertPixels is scaled
 * down to 8 bits; the stored sums keep all 16 bits.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.util.TypeHelper;

public class DeltaRgb48Decoder extends PackedPixelWriter {
    /**
     * Set from pixelFormat, and decides which byte of each 16-bit sample is the high one.
     */
    private final boolean littleEndian;
    private int redSum;
    private int greenSum;
    private int blueSum;
    /**
     * This is the byte distance between pixels, bits / 8. Only the first six bytes of each pixel
     * are read.
     */
    private final int stride8;

    public DeltaRgb48Decoder(final int bits, final int width, final int height, final Rectangle2 screenBounds, final int pixelFormat) {
        super(bits, width, height, screenBounds.copy());
        this.stride8 = bits / 8;
        // Only pixelFormat 18761 selects low-byte-first samples; any other value reads high byte
        // first.
        this.littleEndian = (pixelFormat == 18761);
    }

    @Override
    protected void convertPixels(final Object dest, final int[] destIdx, final ByteSource src, final int srcPos, final int bitPos, final int count) {
        final int[] outPixels = TypeHelper.<int[]>cast(dest, int[].class);
        int redAcc = this.redSum;
        int greenAcc = this.greenSum;
        int blueAcc = this.blueSum;
        int pos = srcPos;
        final int stride = this.stride8;
        final boolean littleEndian = this.littleEndian;
        for (int i = 0; i < count; ++i) {
            int red;
            int green;
            int blue;
            if (littleEndian) {
                // Example: bytes 0x34, 0x12 give red 0x1234 here, but 0x3412 in the other branch.
                red = ((src.byteAt(pos + 1) & 0xFF) << 8 | (src.byteAt(pos) & 0xFF));
                green = ((src.byteAt(pos + 3) & 0xFF) << 8 | (src.byteAt(pos + 2) & 0xFF));
                blue = ((src.byteAt(pos + 5) & 0xFF) << 8 | (src.byteAt(pos + 4) & 0xFF));
            }
            else {
                red = ((src.byteAt(pos) & 0xFF) << 8 | (src.byteAt(pos + 1) & 0xFF));
                green = ((src.byteAt(pos + 2) & 0xFF) << 8 | (src.byteAt(pos + 3) & 0xFF));
                blue = ((src.byteAt(pos + 4) & 0xFF) << 8 | (src.byteAt(pos + 5) & 0xFF));
            }
            // Sums wrap at 16 bits: 0xFFF0 + 0x0020 = 0x10010, which is kept as 0x0010.
            redAcc = ((redAcc + red) & 0xFFFF);
            greenAcc = ((greenAcc + green) & 0xFFFF);
            blueAcc = ((blueAcc + blue) & 0xFFFF);
            // The scale maps 0..65535 onto about 0..255. For example, 32768 * scale is about
            // 127.50, plus 0.5 gives about 128.00, which becomes 128.
            final float scale = 0.0038910506F;
            int r = TypeHelper.round(redAcc * scale + 0.5f);
            int g = TypeHelper.round(greenAcc * scale + 0.5f);
            int b = TypeHelper.round(blueAcc * scale + 0.5f);
            // For the top input, 65535 * scale is about 255.0, and adding 0.5 can round to 256, so
            // each channel is capped at 255 before packing.
            if (r > 255) {
                r = 255;
            }
            if (g > 255) {
                g = 255;
            }
            if (b > 255) {
                b = 255;
            }
            // Alpha is fixed at 0xFF, and the capped channels fill the lower three bytes.
            int p = 0xFF000000 | r << 16 | g << 8 | b;
            outPixels[destIdx[0]++] = p;
            pos += stride;
        }
        this.redSum = redAcc;
        this.greenSum = greenAcc;
        this.blueSum = blueAcc;
    }

    @Override
    protected void writeSpan(final ByteSource src, final int position, final int k, final int count) {
        final boolean littleEndian = this.littleEndian;
        int redAcc = this.redSum;
        int greenAcc = this.greenSum;
        int blueAcc = this.blueSum;
        int pos = position;
        for (int i = 0; i < count; ++i) {
            int red;
            int green;
            int blue;
            if (littleEndian) {
                red = ((src.byteAt(pos + 1) & 0xFF) << 8 | (src.byteAt(pos) & 0xFF));
                green = ((src.byteAt(pos + 3) & 0xFF) << 8 | (src.byteAt(pos + 2) & 0xFF));
                blue = ((src.byteAt(pos + 5) & 0xFF) << 8 | (src.byteAt(pos + 4) & 0xFF));
            }
            else {
                red = ((src.byteAt(pos) & 0xFF) << 8 | (src.byteAt(pos + 1) & 0xFF));
                green = ((src.byteAt(pos + 2) & 0xFF) << 8 | (src.byteAt(pos + 3) & 0xFF));
                blue = ((src.byteAt(pos + 4) & 0xFF) << 8 | (src.byteAt(pos + 5) & 0xFF));
            }
            redAcc = ((redAcc + red) & 0xFFFF);
            greenAcc = ((greenAcc + green) & 0xFFFF);
            blueAcc = ((blueAcc + blue) & 0xFFFF);
            pos += this.stride8;
        }
        this.redSum = redAcc;
        this.greenSum = greenAcc;
        this.blueSum = blueAcc;
    }

    @Override
    protected void beginRow() {
        // Zeroing all three sums makes each row start from absolute values.
        this.redSum = (this.greenSum = (this.blueSum = 0));
    }
}
