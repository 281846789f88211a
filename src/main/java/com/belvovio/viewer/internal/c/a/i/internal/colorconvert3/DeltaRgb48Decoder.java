/*
 * Decodes delta-coded pixels of three 16-bit samples into long values that keep the full 16 bits
 * per channel. The running totals held in fields carry across decodePixels and onRowChunk calls
 * until onRowStart zeroes them. onRowChunk repeats the same accumulation without writing output,
 * so later pixels still get the right totals.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DeltaRgb48Decoder extends PaddedRasterStream {
    /**
     * Running channel totals, each held in 0 to 65535 by masking, which also keeps it inside its
     * 16-bit slot of the packed long.
     */
    private int accumulatedRed;
    private int accumulatedGreen;
    private int accumulatedBlue;
    private final int bytesPerPixel;
    private final boolean bigEndian;

    public DeltaRgb48Decoder(int bitsPerPixel, int width, int height, Rectangle2 clipRect, int byteOrder) {
        super(bitsPerPixel, width, height, clipRect.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
        // The value 18761 alone selects low-byte-first sample reads; any other value reads high
        // byte first.
        this.bigEndian = byteOrder == 18761;
    }

    @Override
    protected void decodePixels(Object dstObj, int[] row, ByteBuffer2 buf, int offset, int y, int count) {
        // dst must be a long[]; this decoder writes 64-bit values.
        long[] dst = TypeHelper.cast(dstObj, long[].class);
        int r = this.accumulatedRed;
        int g = this.accumulatedGreen;
        int b = this.accumulatedBlue;
        int bpp = this.bytesPerPixel;
        boolean msb = this.bigEndian;

        for (int x = 0; x < count; x++) {
            int dr;
            int dg;
            int db;
            if (msb) {
                dr = (buf.getByte(offset + 1) & 0xFF) << 8 | buf.getByte(offset) & 0xFF;
                dg = (buf.getByte(offset + 3) & 0xFF) << 8 | buf.getByte(offset + 2) & 0xFF;
                db = (buf.getByte(offset + 5) & 0xFF) << 8 | buf.getByte(offset + 4) & 0xFF;
            } else {
                dr = (buf.getByte(offset) & 0xFF) << 8 | buf.getByte(offset + 1) & 0xFF;
                dg = (buf.getByte(offset + 2) & 0xFF) << 8 | buf.getByte(offset + 3) & 0xFF;
                db = (buf.getByte(offset + 4) & 0xFF) << 8 | buf.getByte(offset + 5) & 0xFF;
            }

            // Each sample is a delta added to the running channel value
            r += dr;
            // Totals wrap modulo 65536: a total of 10 plus a delta of 65535 gives 65545, which
            // masks to 9. This is how a step of minus 1 is expressed.
            r &= 0xFFFF;
            g += dg;
            g &= 0xFFFF;
            b += db;
            b &= 0xFFFF;

            // From high to low bits: 0xFFFF alpha, then red, green and blue in 16 bits each. With
            // r = 0x1234, g = 0 and b = 1 the result is 0xFFFF123400000001. The casts to long come
            // before the shifts because an int shifted by 32 would not move.
            dst[row[0]++] = 0xFFFF000000000000L | (long) r << 32 | (long) g << 16 | (long) b;
            offset += bpp;
        }
        this.accumulatedRed = r;
        this.accumulatedGreen = g;
        this.accumulatedBlue = b;
    }

    @Override
    protected void onRowChunk(ByteBuffer2 buf, int offset, int y, int count) {
        boolean msb = this.bigEndian;
        int r = this.accumulatedRed;
        int g = this.accumulatedGreen;
        int b = this.accumulatedBlue;
        int bpp = this.bytesPerPixel;

        for (int x = 0; x < count; x++) {
            int dr;
            int dg;
            int db;
            if (msb) {
                dr = (buf.getByte(offset + 1) & 0xFF) << 8 | buf.getByte(offset) & 0xFF;
                dg = (buf.getByte(offset + 3) & 0xFF) << 8 | buf.getByte(offset + 2) & 0xFF;
                db = (buf.getByte(offset + 5) & 0xFF) << 8 | buf.getByte(offset + 4) & 0xFF;
            } else {
                dr = (buf.getByte(offset) & 0xFF) << 8 | buf.getByte(offset + 1) & 0xFF;
                dg = (buf.getByte(offset + 2) & 0xFF) << 8 | buf.getByte(offset + 3) & 0xFF;
                db = (buf.getByte(offset + 4) & 0xFF) << 8 | buf.getByte(offset + 5) & 0xFF;
            }

            r += dr;
            r &= 0xFFFF;
            g += dg;
            g &= 0xFFFF;
            b += db;
            b &= 0xFFFF;

            // This must advance by the same stride as decodePixels, so the next call lands on a
            // pixel boundary.
            offset += bpp;
        }
        this.accumulatedRed = r;
        this.accumulatedGreen = g;
        this.accumulatedBlue = b;
    }

    @Override
    protected void onRowStart() {
        this.accumulatedRed = 0;
        this.accumulatedGreen = 0;
        this.accumulatedBlue = 0;
    }
}
