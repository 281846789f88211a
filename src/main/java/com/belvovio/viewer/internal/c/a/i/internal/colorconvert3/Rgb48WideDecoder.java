/*
 * Keeps the full 16 bits of each RGB channel, read in the constructor's byte order, and packs them
 * into one long per pixel. Alpha is fixed at 0xFFFF in bits 48 to 63. No scaling is applied and no
 * state is kept.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Decodes 16-bit per channel RGB raster data to 64-bit ARGB pixels.
 */
public class Rgb48WideDecoder extends PaddedRasterStream {

    private final boolean littleEndian;
    private final int bytesPerPixel;

    public Rgb48WideDecoder(int bitsPerPixel, int rasterWidth, int rasterHeight, Rectangle2 boundingRectangle, int byteOrder) {
        super(bitsPerPixel, rasterWidth, rasterHeight, boundingRectangle.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
        // 18761 is 0x4949, the "II" (little-endian) byte order marker
        littleEndian = byteOrder == 18761;
    }

    @Override
    protected void decodePixels(Object output, int[] outIndex, ByteBuffer2 buffer, int offset, int actualBitPtr, int count) {
        long[] argb = TypeHelper.cast(output, long[].class);
        boolean littleEndian = this.littleEndian;
        for (int i = 0; i < count; i++) {
            int r;
            int g;
            int b;
            if (littleEndian) {
                r = (buffer.getByte(offset + 1) & 0xFF) << 8 | buffer.getByte(offset) & 0xFF;
                g = (buffer.getByte(offset + 3) & 0xFF) << 8 | buffer.getByte(offset + 2) & 0xFF;
                b = (buffer.getByte(offset + 5) & 0xFF) << 8 | buffer.getByte(offset + 4) & 0xFF;
            } else {
                r = (buffer.getByte(offset) & 0xFF) << 8 | buffer.getByte(offset + 1) & 0xFF;
                g = (buffer.getByte(offset + 2) & 0xFF) << 8 | buffer.getByte(offset + 3) & 0xFF;
                b = (buffer.getByte(offset + 4) & 0xFF) << 8 | buffer.getByte(offset + 5) & 0xFF;
            }

            // The layout is alpha, red, green, blue at 16 bits each. r is widened to long before
            // the shift, so 0x1234 lands as 0x0000123400000000 instead of being lost above bit 31.
            long p = 0xFFFF000000000000L | (long) r << 32 | (long) g << 16 | (long) b;
            argb[outIndex[0]++] = p;
            // Six bytes are read per pixel, while bytesPerPixel sets the step, so any trailing
            // bytes are skipped.
            offset += this.bytesPerPixel;
        }
    }
}
