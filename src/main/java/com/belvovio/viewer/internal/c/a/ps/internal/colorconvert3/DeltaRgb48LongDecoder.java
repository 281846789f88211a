/*
 * Rebuilds 48-bit RGB from 16-bit per-channel deltas into 64-bit pixels. Each pixel holds four
 * 16-bit fields, with alpha fixed at 0xFFFF, and the channels are not scaled. Running sums wrap at
 * 65536 and carry across the convertPixels and writeSpan calls within one row, and beginRow zeroes
 * them. The destination must be a long array here, unlike the int-producing decoders.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.util.TypeHelper;

public class DeltaRgb48LongDecoder extends PackedPixelWriter {
    /**
     * This is the byte distance between pixels, bits / 8. Only the first six bytes of each pixel
     * are read.
     */
    private final int stride9;
    private final boolean littleEndian;
    private int redSum;
    private int greenSum;
    private int blueSum;

    public DeltaRgb48LongDecoder(final int bits, final int width, final int height, final Rectangle2 screenBounds, final int pixelFormat) {
        super(bits, width, height, screenBounds.copy());
        this.stride9 = bits / 8;
        // Only pixelFormat 18761 makes each 16-bit sample low byte first.
        this.littleEndian = (pixelFormat == 18761);
    }

    @Override
    protected void convertPixels(final Object dest, final int[] destIdx, final ByteSource src, final int srcPos, final int bitPos, final int count) {
        // The cast requires a long[] destination, so pairing this decoder with an int buffer fails
        // here.
        final long[] outPixels = TypeHelper.<long[]>cast(dest, long[].class);
        int redAcc = this.redSum;
        int greenAcc = this.greenSum;
        int blueAcc = this.blueSum;
        int pos = srcPos;
        final int stride = this.stride9;
        final boolean littleEndian = this.littleEndian;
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
            // Example of the wrap: a sum of 0xFFFF plus a delta of 2 becomes 0x0001.
            redAcc = ((redAcc + red) & 0xFFFF);
            greenAcc = ((greenAcc + green) & 0xFFFF);
            blueAcc = ((blueAcc + blue) & 0xFFFF);
            // Example: alpha 0xFFFF, red 0x1234, green 0x5678 and blue 0x9ABC pack to
            // 0xFFFF123456789ABC.
            final long p = (0xFFFFL << 48) & 0xFFFF000000000000L | ((long)(redAcc & 0xFFFF) << 32 & 0xFFFF00000000L) | ((long)(greenAcc & 0xFFFF) << 16 & 0xFFFF0000L) | (blueAcc & 0xFFFF & 0xFFFFL);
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
        final int stride = this.stride9;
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
            pos += stride;
        }
        this.redSum = redAcc;
        this.greenSum = greenAcc;
        this.blueSum = blueAcc;
    }

    @Override
    protected void beginRow() {
        // Zeroing the sums makes each row start from absolute values.
        this.redSum = (this.greenSum = (this.blueSum = 0));
    }
}
