/*
 * Decodes rows of four 16-bit delta samples per pixel by adding them to running red, green, blue
 * and alpha sums and reducing each sum straight to 8 bits, with no division by alpha, into a
 * packed ARGB int. The sums are fields shared by decodeInto, skipPixels and resetState: each call
 * resumes from what the last one left, skipPixels advances them without writing output so later
 * pixels stay correct, and resetState returns them to zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Argb32DeltaPlainDecoder extends ScanlineConverterBase {
    private final int pixelStride;
    private final boolean littleEndian;
    /**
     * Running sums in 0..65535; they persist across calls until resetState.
     */
    private int runningRed;
    private int runningGreen;
    private int runningBlue;
    private int runningAlpha;

    public Argb32DeltaPlainDecoder(int bitsPerSample, int stride, int mode, Rectangle2 swap, int offset) {
        super(bitsPerSample, stride, mode, swap.copy());
        this.pixelStride = bitsPerSample / 8;
        // 18761 == 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (offset == 18761);
    }

    @Override
    protected void decodeInto(Object target, int[] index, ByteBuffer2 buffer, int offset, int bitsPerSample,
                              int channels) {
        int[] result = TypeHelper.cast(target, int[].class);
        // Loads the sums into locals for the loop and stores them back after it.
        int r = this.runningRed;
        int g = this.runningGreen;
        int b = this.runningBlue;
        int a = this.runningAlpha;
        boolean littleEndian = this.littleEndian;
        // 1/257: scales a 16-bit sample down to 8 bits
        float reduceFactor = 0.003891050583657587f;
        for (int i = 0; i < channels; i++) {
            int dr, dg, db, da;
            // Low byte first when littleEndian: bytes 0x01, 0x02 give 0x0201, while the other
            // branch gives 0x0102.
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
            // Wraps modulo 65536, so a delta of 65535 subtracts one: 0 + 65535 gives 65535, and
            // adding 1 then gives 0.
            r = (r + dr) & 0xFFFF;
            g = (g + dg) & 0xFFFF;
            b = (b + db) & 0xFFFF;
            a = (a + da) & 0xFFFF;
            // Each sum is reduced on its own; 65535 gives 255.0 plus 0.5, and 257 gives 1.0 plus
            // 0.5.
            int pr = TypeHelper.toInt(reduceFactor * (float) r + 0.5f);
            int pg = TypeHelper.toInt(reduceFactor * (float) g + 0.5f);
            int pb = TypeHelper.toInt(reduceFactor * (float) b + 0.5f);
            int pa = TypeHelper.toInt(reduceFactor * (float) a + 0.5f);
            // Caps at 255 so a channel cannot overflow into the next byte of the packed int; no
            // lower cap is needed because the sums are never negative.
            if (pr > 255) {
                pr = 255;
            }
            if (pg > 255) {
                pg = 255;
            }
            if (pb > 255) {
                pb = 255;
            }
            if (pa > 255) {
                pa = 255;
            }
            // Despite the order written, the layout is blue in bits 0-7, green 8-15, red 16-23 and
            // alpha 24-31.
            result[index[0]++] = pb | pg << 8 | pr << 16 | pa << 24;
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
        // Same summing as decodeInto without output, so skipping n pixels leaves the sums exactly
        // where decoding them would have.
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
        // After reset the next delta read is taken as the absolute sample value.
        this.runningAlpha = 0;
        this.runningRed = 0;
        this.runningGreen = 0;
        this.runningBlue = 0;
    }
}
