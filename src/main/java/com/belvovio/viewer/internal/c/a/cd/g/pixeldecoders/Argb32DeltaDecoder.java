/*
 * Decodes rows where each pixel's four 16-bit samples are deltas added to running red, green, blue
 * and alpha sums, then divides the colour sums by alpha and reduces all four to 8 bits in a packed
 * ARGB int. The sums live in fields, so decodeInto and skipPixels continue where the previous call
 * stopped and resetState zeros them; pixels therefore have to be fed in order, with a reset
 * wherever the deltas start again. skipPixels does the same summing without writing output, so
 * pixels after a skipped span still decode right.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Argb32DeltaDecoder extends ScanlineConverterBase {
    private final int pixelStride;
    private final boolean littleEndian;
    /**
     * Running 16-bit sums, kept in 0..65535 by the masks in decodeInto and skipPixels.
     */
    private int runningRed;
    private int runningGreen;
    private int runningBlue;
    private int runningAlpha;

    public Argb32DeltaDecoder(int bitsPerSample, int stride, int mode, Rectangle2 swap, int offset) {
        super(bitsPerSample, stride, mode, swap.copy());
        this.pixelStride = bitsPerSample / 8;
        // 18761 == 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (offset == 18761);
    }

    @Override
    protected void decodeInto(Object target, int[] index, ByteBuffer2 buffer, int offset, int bitsPerSample,
                              int channels) {
        int[] result = TypeHelper.cast(target, int[].class);
        // Works on local copies and writes them back after the loop, so the fields change only
        // once per call.
        int r = this.runningRed;
        int g = this.runningGreen;
        int b = this.runningBlue;
        int a = this.runningAlpha;
        boolean littleEndian = this.littleEndian;
        // 1/257: scales a 16-bit sample down to 8 bits
        float reduceFactor = 0.003891050583657587f;
        for (int i = 0; i < channels; i++) {
            int dr, dg, db, da;
            if (littleEndian) {
                dr = ((buffer.getByte(offset + 1) & 0xFF) << 8) | (buffer.getByte(offset) & 0xFF);
                dg = ((buffer.getByte(offset + 3) & 0xFF) << 8) | (buffer.getByte(offset + 2) & 0xFF);
                db = ((buffer.getByte(offset + 5) & 0xFF) << 8) | (buffer.getByte(offset + 4) & 0xFF);
                da = ((buffer.getByte(offset + 7) & 0xFF) << 8) | (buffer.getByte(offset + 6) & 0xFF);
            } else {
                dr = ((buffer.getByte(offset) & 0xFF) << 8) | (buffer.getByte(offset + 1) & 0xFF);
                dg = ((buffer.getByte(offset + 2) & 0xFF) << 8) | (buffer.getByte(offset + 3) & 0xFF);
                db = ((buffer.getByte(offset + 4) & 0xFF) << 8) | (buffer.getByte(offset + 5) & 0xFF);
                da = ((buffer.getByte(offset + 6) & 0xFF) << 8) | (buffer.getByte(offset + 7) & 0xFF);
            }
            // Masking with 0xFFFF makes the sum wrap modulo 65536, so a delta of 65535 acts as
            // minus one: 10 + 65535 gives 9.
            r = (r + dr) & 0xFFFF;
            g = (g + dg) & 0xFFFF;
            b = (b + db) & 0xFFFF;
            a = (a + da) & 0xFFFF;
            int pr;
            int pg;
            int pb;
            // Alpha 0 skips the division, which would otherwise divide by zero, and keeps the
            // colour sums as they are.
            if (a != 0) {
                // Scales colour by 65535/a; with a 32768 and r 16384, r becomes about 32768, which
                // reduces to 128. The result exceeds 65535 whenever a colour sum is above alpha,
                // which the caps below absorb.
                float inv = 65535.0f / (float) a;
                pr = TypeHelper.toInt(inv * (float) r + 0.5);
                pg = TypeHelper.toInt(inv * (float) g + 0.5);
                pb = TypeHelper.toInt(inv * (float) b + 0.5);
            } else {
                pr = r;
                pg = g;
                pb = b;
            }
            int red = TypeHelper.toInt(reduceFactor * (float) pr + 0.5f);
            int green = TypeHelper.toInt(reduceFactor * (float) pg + 0.5f);
            int blue = TypeHelper.toInt(reduceFactor * (float) pb + 0.5f);
            int alpha = TypeHelper.toInt(reduceFactor * (float) a + 0.5f);
            // Only upper caps are needed: every input to the scaling is zero or positive, so no
            // channel drops below 0.
            if (red > 255) {
                red = 255;
            }
            if (green > 255) {
                green = 255;
            }
            if (blue > 255) {
                blue = 255;
            }
            if (alpha > 255) {
                alpha = 255;
            }

            result[index[0]++] = alpha << 24 | red << 16 | green << 8 | blue;
            offset += this.pixelStride;
        }
        this.runningRed = r;
        this.runningGreen = g;
        this.runningBlue = b;
        this.runningAlpha = a;
    }

    @Override
    protected void skipPixels(ByteBuffer2 buffer, int offset, int bitsPerSample, int channels) {
        boolean littleEndian = this.littleEndian;
        int r = this.runningRed;
        int g = this.runningGreen;
        int b = this.runningBlue;
        int a = this.runningAlpha;
        for (int i = 0; i < channels; i++) {
            int dr, dg, db, da;
            if (littleEndian) {
                dr = ((buffer.getByte(offset + 1) & 0xFF) << 8) | (buffer.getByte(offset) & 0xFF);
                dg = ((buffer.getByte(offset + 3) & 0xFF) << 8) | (buffer.getByte(offset + 2) & 0xFF);
                db = ((buffer.getByte(offset + 5) & 0xFF) << 8) | (buffer.getByte(offset + 4) & 0xFF);
                da = ((buffer.getByte(offset + 7) & 0xFF) << 8) | (buffer.getByte(offset + 6) & 0xFF);
            } else {
                dr = ((buffer.getByte(offset) & 0xFF) << 8) | (buffer.getByte(offset + 1) & 0xFF);
                dg = ((buffer.getByte(offset + 2) & 0xFF) << 8) | (buffer.getByte(offset + 3) & 0xFF);
                db = ((buffer.getByte(offset + 4) & 0xFF) << 8) | (buffer.getByte(offset + 5) & 0xFF);
                da = ((buffer.getByte(offset + 6) & 0xFF) << 8) | (buffer.getByte(offset + 7) & 0xFF);
            }
            r = (r + dr) & 0xFFFF;
            g = (g + dg) & 0xFFFF;
            b = (b + db) & 0xFFFF;
            a = (a + da) & 0xFFFF;
            offset += this.pixelStride;
        }
        this.runningRed = r;
        this.runningGreen = g;
        this.runningBlue = b;
        this.runningAlpha = a;
    }

    @Override
    protected void resetState() {
        // Zeroing makes the next pixel's deltas its absolute sample values.
        this.runningAlpha = 0;
        this.runningRed = 0;
        this.runningGreen = 0;
        this.runningBlue = 0;
    }
}
