/*
 * Reduces 16-bit-per-channel RGB to opaque 8-bit ARGB. Each channel's two bytes are read in the
 * byte order given to the constructor, then scaled by 1/257 with rounding. Nothing is kept between
 * calls.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Decodes 16-bit per channel RGB raster data to ARGB32 pixels.
 */
public class Rgb48Decoder extends PaddedRasterStream {

    private final int bytesPerPixel;
    /**
     * Little-endian order puts each channel's low byte first.
     */
    private final boolean littleEndian;

    public Rgb48Decoder(int bitsPerPixel, int rasterWidth, int rasterHeight, Rectangle2 boundingRectangle, int byteOrder) {
        super(bitsPerPixel, rasterWidth, rasterHeight, boundingRectangle.copy());
        // 18761 is 0x4949, the "II" (little-endian) byte order marker
        this.littleEndian = byteOrder == 18761;
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void decodePixels(Object output, int[] outIndex, ByteBuffer2 buffer, int offset, int actualBitPtr, int count) {
        int[] argb = TypeHelper.cast(output, int[].class);
        boolean littleEndian = this.littleEndian;
        // 1 / 257, scales 16-bit samples down to 8 bits
        final float prec = 0.0038910506f;
        for (int i = 0; i < count; i++) {
            int r;
            int g;
            int b;
            if (littleEndian) {
                // Little-endian example: bytes 0x34 0x12 give 0x1234 = 4660, and 4660 / 257 + 0.5
                // is about 18.6 before conversion to int.
                r = (buffer.getByte(offset + 1) & 0xFF) << 8 | buffer.getByte(offset) & 0xFF;
                g = (buffer.getByte(offset + 3) & 0xFF) << 8 | buffer.getByte(offset + 2) & 0xFF;
                b = (buffer.getByte(offset + 5) & 0xFF) << 8 | buffer.getByte(offset + 4) & 0xFF;
            } else {
                r = (buffer.getByte(offset) & 0xFF) << 8 | buffer.getByte(offset + 1) & 0xFF;
                g = (buffer.getByte(offset + 2) & 0xFF) << 8 | buffer.getByte(offset + 3) & 0xFF;
                b = (buffer.getByte(offset + 4) & 0xFF) << 8 | buffer.getByte(offset + 5) & 0xFF;
            }
            r = TypeHelper.toInt(r * prec + 0.5f);
            g = TypeHelper.toInt(g * prec + 0.5f);
            b = TypeHelper.toInt(b * prec + 0.5f);
            // These guards keep each channel within 8 bits before it is packed.
            if (r > 255) {
                r = 255;
            }
            if (g > 255) {
                g = 255;
            }
            if (b > 255) {
                b = 255;
            }
            int p = 0xFF000000 | r << 16 | g << 8 | b;
            argb[outIndex[0]++] = p;
            // Only the first six bytes of each pixel are read, so any extra bytes in a wider pixel
            // are stepped over.
            offset += this.bytesPerPixel;
        }
    }
}
