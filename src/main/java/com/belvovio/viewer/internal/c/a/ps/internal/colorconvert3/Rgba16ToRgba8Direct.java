/*
 * Converts 16-bit-per-channel RGBA pixels straight to 32-bit ARGB ints by scaling each channel to
 * 8 bits without dividing by alpha, so premultiplied input stays premultiplied. Byte order is
 * fixed at construction, and no state carries between calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.buffer.ByteSource;

public class Rgba16ToRgba8Direct extends PackedPixelWriter {
    /**
     * Bytes to step per pixel; a pixelFormat of 64 gives 8, matching the eight sample bytes read
     * for each pixel.
     */
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgba16ToRgba8Direct(int pixelFormat, int width, int bufferSize, Rectangle2 rectangle,
                               int byteOrder) {
        super(pixelFormat, width, bufferSize, rectangle.copy());
        // 0x4949 ("II") marks little-endian byte order
        this.littleEndian = byteOrder == 18761;
        this.bytesPerPixel = pixelFormat / 8;
    }

    @Override
    protected void convertPixels(Object colors, int[] outPos, ByteSource buffer, int bufferOffset,
                                 int stride, int count) {
        int[] intColors = TypeHelper.cast(colors, int[].class);
        boolean isLittleEndian = this.littleEndian;
        // 255 / 65535: scales 16-bit samples down to 8 bits
        float factor = 0.0038910506F;
        int bufferPos = bufferOffset;

        for (int i = 0; i < count; i++) {
            int r;
            int g;
            int b;
            int a;
            // Two bytes per channel: bytes 0x12 then 0x34 give 0x3412 here and 0x1234 in the
            // big-endian branch.
            if (isLittleEndian) {
                r = (buffer.getByte(bufferPos + 1) & 255) << 8 | buffer.getByte(bufferPos) & 255;
                g = (buffer.getByte(bufferPos + 3) & 255) << 8 | buffer.getByte(bufferPos + 2) & 255;
                b = (buffer.getByte(bufferPos + 5) & 255) << 8 | buffer.getByte(bufferPos + 4) & 255;
                a = (buffer.getByte(bufferPos + 7) & 255) << 8 | buffer.getByte(bufferPos + 6) & 255;
            } else {
                r = (buffer.getByte(bufferPos) & 255) << 8 | buffer.getByte(bufferPos + 1) & 255;
                g = (buffer.getByte(bufferPos + 2) & 255) << 8 | buffer.getByte(bufferPos + 3) & 255;
                b = (buffer.getByte(bufferPos + 4) & 255) << 8 | buffer.getByte(bufferPos + 5) & 255;
                a = (buffer.getByte(bufferPos + 6) & 255) << 8 | buffer.getByte(bufferPos + 7) & 255;
            }

            // Multiplying by 1/257 maps 32896 to about 128.5 and 257 to about 1.5 before the cast.
            int r8 = TypeHelper.castToInt(r * factor + 0.5F);
            int g8 = TypeHelper.castToInt(g * factor + 0.5F);
            int b8 = TypeHelper.castToInt(b * factor + 0.5F);
            int a8 = TypeHelper.castToInt(a * factor + 0.5F);
            // The largest input, 65535, gives about 255.5, so these caps hold the result to 255
            // however castToInt turns that value into an int.
            if (a8 > 255) {
                a8 = 255;
            }

            if (r8 > 255) {
                r8 = 255;
            }

            if (g8 > 255) {
                g8 = 255;
            }

            if (b8 > 255) {
                b8 = 255;
            }

            // Alpha goes in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7; outPos[0] is
            // advanced in place for the caller.
            intColors[outPos[0]++] = a8 << 24 | r8 << 16 | g8 << 8 | b8;
            bufferPos += this.bytesPerPixel;
        }
    }
}
