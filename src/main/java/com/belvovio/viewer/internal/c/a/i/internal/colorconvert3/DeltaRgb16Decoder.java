/*
 * Decodes delta-coded pixels of three 16-bit samples into opaque int values with 8 bits per
 * channel. Each sample is added to a running per-channel total kept in fields, so the totals carry
 * over from one decodePixels or onRowChunk call to the next until onRowStart zeroes them.
 * onRowChunk walks the bytes exactly as decodePixels does but writes nothing, which keeps the
 * totals correct for pixels that are not output.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DeltaRgb16Decoder extends PaddedRasterStream {
    /**
     * Running channel totals, always kept within 0 to 65535 by the masks in the loops.
     */
    private int accumulatedRed;
    private int accumulatedGreen;
    private int accumulatedBlue;
    private final int bytesPerPixel;
    private final boolean bigEndian;

    public DeltaRgb16Decoder(int bitsPerPixel, int width, int height, Rectangle2 clipRect, int byteOrder) {
        super(bitsPerPixel, width, height, clipRect.copy());
        // Pixel stride in bytes: 48 bits gives 6. Six bytes are read per pixel, so any bytes past
        // the sixth are stepped over unread.
        this.bytesPerPixel = bitsPerPixel / 8;
        // Only the exact value 18761 selects the branch that reads each sample low byte first;
        // every other value reads high byte first.
        this.bigEndian = byteOrder == 18761;
    }

    @Override
    protected void decodePixels(Object dstObj, int[] row, ByteBuffer2 buf, int offset, int y, int count) {
        int[] dst = TypeHelper.cast(dstObj, int[].class);
        // The totals are copied to locals for the loop and written back at the end, so the next
        // call continues from the last pixel decoded.
        int r = this.accumulatedRed;
        int g = this.accumulatedGreen;
        int b = this.accumulatedBlue;
        int bpp = this.bytesPerPixel;
        boolean msb = this.bigEndian;
        // 255 / 65535: scales a 16-bit channel down to 8 bits
        float scale = 0.0038910506f;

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
            // Masking makes each sum wrap modulo 65536: 65000 plus a delta of 1000 gives 66000,
            // which is stored as 464.
            r &= 0xFFFF;
            g += dg;
            g &= 0xFFFF;
            b += db;
            b &= 0xFFFF;

            // Adding 0.5 before conversion rounds to the nearest 8-bit level. 65535 times the
            // scale is about 255.0, giving 255.5 before conversion.
            int cr = TypeHelper.truncateToInt(r * scale + 0.5f);
            int cg = TypeHelper.truncateToInt(g * scale + 0.5f);
            int cb = TypeHelper.truncateToInt(b * scale + 0.5f);
            // These clamps cap any result above 255, so no channel can spill into the neighbouring
            // byte of the packed value.
            if (cr > 255) {
                cr = 255;
            }
            if (cg > 255) {
                cg = 255;
            }
            if (cb > 255) {
                cb = 255;
            }

            // Alpha is fixed at 0xFF. row[0] is a cursor shared with the caller, advanced once per
            // pixel, so the caller sees where writing stopped.
            dst[row[0]++] = 0xFF000000 | cr << 16 | cg << 8 | cb;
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

            // This must advance by the same stride as decodePixels, or the next call would start
            // reading in the middle of a pixel.
            offset += this.bytesPerPixel;
        }
        this.accumulatedRed = r;
        this.accumulatedGreen = g;
        this.accumulatedBlue = b;
    }

    @Override
    protected void onRowStart() {
        // Zeroing here restarts all three totals from 0, so the following deltas no longer build
        // on earlier pixels.
        this.accumulatedRed = 0;
        this.accumulatedGreen = 0;
        this.accumulatedBlue = 0;
    }
}
