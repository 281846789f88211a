/*
 * Decodes 16-bit-per-channel RGBA pixels in the configured byte order and divides the color
 * channels by alpha to undo premultiplication. Each result is packed into a 64-bit color of four
 * 16-bit fields. Each call processes count pixels from bufferOffset on and keeps no state between
 * calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.buffer.ByteSource;

public class Rgba16Unpremultiplied extends PackedPixelWriter {
    /**
     * Bytes to step per pixel; a pixelFormat of 64 gives 8, matching the eight sample bytes read
     * for each pixel.
     */
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgba16Unpremultiplied(int pixelFormat, int width, int bufferSize, Rectangle2 rectangle, int byteOrder) {
        super(pixelFormat, width, bufferSize, rectangle.copy());
        this.bytesPerPixel = pixelFormat / 8;
        // 0x4949 ("II") marks little-endian byte order
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void convertPixels(Object colors, int[] outPos, ByteSource buffer, int bufferOffset, int stride,
                                 int count) {
        // Each pixel fills one long slot at outPos[0], and outPos[0] is advanced in place.
        long[] longColors = TypeHelper.cast(colors, long[].class);
        boolean isLittleEndian = this.littleEndian;
        int bufferPos = bufferOffset;

        for (int i = 0; i < count; i++) {
            int r;
            int g;
            int b;
            int a;
            if (isLittleEndian) {
                r = (buffer.getByte(bufferPos + 1) & 0xff) << 8 | (buffer.getByte(bufferPos) & 0xff);
                g = (buffer.getByte(bufferPos + 3) & 0xff) << 8 | (buffer.getByte(bufferPos + 2) & 0xff);
                b = (buffer.getByte(bufferPos + 5) & 0xff) << 8 | (buffer.getByte(bufferPos + 4) & 0xff);
                a = (buffer.getByte(bufferPos + 7) & 0xff) << 8 | (buffer.getByte(bufferPos + 6) & 0xff);
            } else {
                r = (buffer.getByte(bufferPos) & 0xff) << 8 | (buffer.getByte(bufferPos + 1) & 0xff);
                g = (buffer.getByte(bufferPos + 2) & 0xff) << 8 | (buffer.getByte(bufferPos + 3) & 0xff);
                b = (buffer.getByte(bufferPos + 4) & 0xff) << 8 | (buffer.getByte(bufferPos + 5) & 0xff);
                a = (buffer.getByte(bufferPos + 6) & 0xff) << 8 | (buffer.getByte(bufferPos + 7) & 0xff);
            }

            // At zero alpha the color values are kept as read.
            if (a != 0) {
                // With alpha 13107 the factor is 5, so red 6000 gives 30000.5 before the cast.
                float factor = 65535.0F / a;
                r = TypeHelper.castToInt(r * factor + 0.5);
                g = TypeHelper.castToInt(g * factor + 0.5);
                b = TypeHelper.castToInt(b * factor + 0.5);
            }

            // A color above its alpha scales past 16 bits, e.g. 20000 at alpha 13107 gives about
            // 100000, so it is capped at 65535.
            if (r > 65535) {
                r = 65535;
            }

            if (g > 65535) {
                g = 65535;
            }

            if (b > 65535) {
                b = 65535;
            }

            // Alpha goes in bits 48-63, red in 32-47, green in 16-31 and blue in 0-15; the long
            // casts keep the upper shifts from overflowing an int.
            longColors[outPos[0]++] = (long) a << 48 | (long) r << 32 | (long) g << 16 | b;
            bufferPos += this.bytesPerPixel;
        }
    }
}
