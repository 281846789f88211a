/*
 * Decodes rows of four 16-bit delta samples per pixel into packed 64-bit values that keep full
 * 16-bit precision: deltas are added to running sums, colour sums are divided by alpha when alpha
 * is not zero, and the results are packed with alpha in the top 16 bits, then red, green and blue.
 * decodeInto, skipPixels and resetState share the running sums in fields, so each call continues
 * from the previous one and pixels have to be fed in order, with a reset wherever the deltas
 * restart.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Rgba64DeltaDecoder extends ScanlineConverterBase {
    private final int pixelStride;
    private final boolean littleEndian;
    /**
     * Running 16-bit sums, kept in 0..65535 by the masks and zero after resetState.
     */
    private int runningRed;
    private int runningGreen;
    private int runningBlue;
    private int runningAlpha;

    public Rgba64DeltaDecoder(int bitsPerSample, int stride, int mode, Rectangle2 swap, int offset) {
        super(bitsPerSample, stride, mode, swap.copy());
        this.pixelStride = bitsPerSample / 8;
        // 18761 == 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (offset == 18761);
    }

    @Override
    protected void decodeInto(Object target, int[] index, ByteBuffer2 buffer, int offset, int bitsPerSample,
                              int channels) {
        // Output is long[], one 64-bit value per pixel.
        long[] result = TypeHelper.cast(target, long[].class);
        int r = this.runningRed;
        int g = this.runningGreen;
        int b = this.runningBlue;
        int a = this.runningAlpha;
        boolean littleEndian = this.littleEndian;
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
            // Adds modulo 65536: 65000 + 1000 gives 464.
            r = (r + dr) & 0xFFFF;
            g = (g + dg) & 0xFFFF;
            b = (b + db) & 0xFFFF;
            a = (a + da) & 0xFFFF;
            int pr;
            int pg;
            int pb;
            // Zero alpha leaves the colour sums unscaled and avoids dividing by zero.
            if (a != 0) {
                // Multiplies colour by 65535/a: a 16384 and r 8192 gives about 32768; a colour sum
                // above alpha gives more than 65535, hence the caps.
                float inv = 65535.0f / (float) a;
                pr = TypeHelper.toInt(inv * (float) r + 0.5);
                pg = TypeHelper.toInt(inv * (float) g + 0.5);
                pb = TypeHelper.toInt(inv * (float) b + 0.5);
                if (pr > 65535) {
                    pr = 65535;
                }
                if (pg > 65535) {
                    pg = 65535;
                }
                if (pb > 65535) {
                    pb = 65535;
                }
            } else {
                pr = r;
                pg = g;
                pb = b;
            }
            // Alpha is packed as the raw sum, not scaled; each field is masked to 16 bits so the
            // fields cannot overlap.
            result[index[0]++] = (long) pb & 0xFFFF
                    | ((long) pg & 0xFFFF) << 16
                    | ((long) pr & 0xFFFF) << 32
                    | ((long) a & 0xFFFF) << 48;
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
            // Samples are read as signed shorts here, but adding a short and masking with 0xFFFF
            // gives the same sum as adding the unsigned value in decodeInto, since the two differ
            // by exactly 65536: a delta 0xFFFF becomes -1, and 5 + -1 is 4, as is (5 + 65535) &
            // 0xFFFF.
            short dr, dg, db, da;
            if (littleEndian) {
                dr = (short) (((buffer.getByte(offset + 1) & 0xFF) << 8) | (buffer.getByte(offset) & 0xFF));
                dg = (short) (((buffer.getByte(offset + 3) & 0xFF) << 8) | (buffer.getByte(offset + 2) & 0xFF));
                db = (short) (((buffer.getByte(offset + 5) & 0xFF) << 8) | (buffer.getByte(offset + 4) & 0xFF));
                da = (short) (((buffer.getByte(offset + 7) & 0xFF) << 8) | (buffer.getByte(offset + 6) & 0xFF));
            } else {
                dr = (short) (((buffer.getByte(offset) & 0xFF) << 8) | (buffer.getByte(offset + 1) & 0xFF));
                dg = (short) (((buffer.getByte(offset + 2) & 0xFF) << 8) | (buffer.getByte(offset + 3) & 0xFF));
                db = (short) (((buffer.getByte(offset + 4) & 0xFF) << 8) | (buffer.getByte(offset + 5) & 0xFF));
                da = (short) (((buffer.getByte(offset + 6) & 0xFF) << 8) | (buffer.getByte(offset + 7) & 0xFF));
            }
            r = (r + dr) & 0xFFFF;
            g = (g + dg) & 0xFFFF;
            b = (b + db) & 0xFFFF;
            a = (a + da) & 0xFFFF;
            offset += this.pixelStride;
        }
        // Stores the advanced sums so a decodeInto after the skip resumes at the right values.
        this.runningRed = r;
        this.runningGreen = g;
        this.runningBlue = b;
        this.runningAlpha = a;
    }

    @Override
    protected void resetState() {
        // Zeroing makes the next pixel's deltas its absolute samples.
        this.runningAlpha = 0;
        this.runningRed = 0;
        this.runningGreen = 0;
        this.runningBlue = 0;
    }
}
