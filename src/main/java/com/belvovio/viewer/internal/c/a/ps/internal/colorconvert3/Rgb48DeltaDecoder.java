/*
 * Decodes rows of pixels that hold four 16-bit channels, each stored as a difference from the
 * previous pixel, and writes each pixel as one packed 8-bit ARGB int. Both convertPixels and
 * writeSpan add each pixel's deltas into four running channel fields, so a row must pass through
 * them in pixel order. writeSpan only advances the sums, while convertPixels also emits pixels.
 * beginRow zeroes the sums, so the first pixel of each row stores absolute values.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutils.TypeHelper;

public class Rgb48DeltaDecoder extends PackedPixelWriter {

    /**
     * Bytes to step per pixel, taken from the bit size; a size of 64 gives 8, which matches the
     * eight bytes read for each pixel.
     */
    private final int bytesPerPixel;
    /**
     * Set only for the byte-order value 0x4949; every other value decodes the high byte first.
     */
    private final boolean littleEndian;

    /**
     * Running 16-bit channel values carried between calls within one row, reset to zero by
     * beginRow.
     */
    private int red;
    private int green;
    private int blue;
    private int alpha;

    public Rgb48DeltaDecoder(int size, int width, int height, Rectangle2 bounds, int byteOrder) {
        super(size, width, height, bounds.copy());

        bytesPerPixel = size / 8;
        littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void convertPixels(Object colors, int[] argb, ByteSource data, int offset, int arg0, int pixelCount) {
        int[] dst = TypeHelper.cast(colors, int[].class);

        // Works on locals and stores them back at the end, so the next call in the same row
        // resumes from the last decoded pixel.
        int r = red;
        int g = green;
        int b = blue;
        int a = alpha;

        boolean bigEndian = !littleEndian;

        // This equals 1/257, so 65535 maps to 255.0 and 0x8000 (32768) maps to about 127.5.
        float multiplier = 255f / 65535f; // 16 -> 8 bits per channel

        for (int i = 0; i < pixelCount; i++) {
            int dr, dg, db, da;

            if (bigEndian) {
                dr = (data.byteAt(offset + 0) & 0xff) << 8 | (data.byteAt(offset + 1) & 0xff);
                dg = (data.byteAt(offset + 2) & 0xff) << 8 | (data.byteAt(offset + 3) & 0xff);
                db = (data.byteAt(offset + 4) & 0xff) << 8 | (data.byteAt(offset + 5) & 0xff);
                da = (data.byteAt(offset + 6) & 0xff) << 8 | (data.byteAt(offset + 7) & 0xff);
            } else {
                dr = (data.byteAt(offset + 1) & 0xff) << 8 | (data.byteAt(offset + 0) & 0xff);
                dg = (data.byteAt(offset + 3) & 0xff) << 8 | (data.byteAt(offset + 2) & 0xff);
                db = (data.byteAt(offset + 5) & 0xff) << 8 | (data.byteAt(offset + 4) & 0xff);
                da = (data.byteAt(offset + 7) & 0xff) << 8 | (data.byteAt(offset + 6) & 0xff);
            }

            // Adding the delta and masking wraps modulo 65536: for example, 0xFFF0 plus 0x0020
            // gives 0x10010, which masks to 0x0010.
            r = (r + dr) & 0xffff;
            g = (g + dg) & 0xffff;
            b = (b + db) & 0xffff;
            a = (a + da) & 0xffff;

            // Adding 0.5 before rounding takes a full channel to 255.5, so the checks below cap
            // the result at 255.
            int r8 = TypeHelper.round(r * multiplier + 0.5f);
            int g8 = TypeHelper.round(g * multiplier + 0.5f);
            int b8 = TypeHelper.round(b * multiplier + 0.5f);
            int a8 = TypeHelper.round(a * multiplier + 0.5f);

            if (r8 > 0xff) {
                r8 = 0xff;
            }

            if (g8 > 0xff) {
                g8 = 0xff;
            }

            if (b8 > 0xff) {
                b8 = 0xff;
            }

            if (a8 > 0xff) {
                a8 = 0xff;
            }

            // argb[0] is the caller's write cursor into dst and advances by one per pixel.
            dst[argb[0]++] = a8 << 24 | r8 << 16 | g8 << 8 | b8;

            offset += bytesPerPixel;
        }

        red = r;
        green = g;
        blue = b;
        alpha = a;
    }

    /**
     * Accumulates the same wrapped sums as convertPixels over pixelCount pixels but writes
     * nothing, so a later convertPixels call in the same row starts from the right values.
     */
    @Override
    protected void writeSpan(ByteSource src, int offset, int arg0, int pixelCount) {
        boolean bigEndian = !littleEndian;

        int r = red;
        int g = green;
        int b = blue;
        int a = alpha;

        for (int i = 0; i < pixelCount; i++) {
            int dr, dg, db, da;

            if (bigEndian) {
                dr = (src.byteAt(offset + 0) & 0xff) << 8 | (src.byteAt(offset + 1) & 0xff);
                dg = (src.byteAt(offset + 2) & 0xff) << 8 | (src.byteAt(offset + 3) & 0xff);
                db = (src.byteAt(offset + 4) & 0xff) << 8 | (src.byteAt(offset + 5) & 0xff);
                da = (src.byteAt(offset + 6) & 0xff) << 8 | (src.byteAt(offset + 7) & 0xff);
            } else {
                dr = (src.byteAt(offset + 1) & 0xff) << 8 | (src.byteAt(offset + 0) & 0xff);
                dg = (src.byteAt(offset + 3) & 0xff) << 8 | (src.byteAt(offset + 2) & 0xff);
                db = (src.byteAt(offset + 5) & 0xff) << 8 | (src.byteAt(offset + 4) & 0xff);
                da = (src.byteAt(offset + 7) & 0xff) << 8 | (src.byteAt(offset + 6) & 0xff);
            }

            r = (r + dr) & 0xffff;
            g = (g + dg) & 0xffff;
            b = (b + db) & 0xffff;
            a = (a + da) & 0xffff;

            offset += bytesPerPixel;
        }

        red = r;
        green = g;
        blue = b;
        alpha = a;
    }

    /**
     * Each row starts from zero sums, which makes the first delta of a row an absolute value.
     */
    @Override
    protected void beginRow() {
        red = green = blue = alpha = 0;
    }
}
