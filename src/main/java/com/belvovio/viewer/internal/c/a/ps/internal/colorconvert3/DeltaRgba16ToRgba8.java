/*
 * Rebuilds 16-bit-per-channel RGBA pixels from difference-coded samples and turns them into packed
 * 32-bit ARGB ints. Alpha premultiplication is undone at 16 bits, and then every channel is scaled
 * down to 8 bits. The running channel sums live in the four accumulator fields. convertPixels and
 * writeSpan both resume from those fields and store them back, and beginRow zeroes them. So each
 * row needs a beginRow call first and its spans in left-to-right order. writeSpan advances the
 * sums over pixels without writing colors.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.buffer.ByteSource;

/**
 * Samples are stored as differences from the previous pixel; the running sums are kept per row.
 */
public class DeltaRgba16ToRgba8 extends PackedPixelWriter {
    /**
     * Bytes to step per pixel; a pixelFormat of 64 gives 8, matching the eight sample bytes read
     * for each pixel.
     */
    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running red sum, kept in 0..65535 across calls within a row; the other three accumulators
     * work the same way for their channel.
     */
    private int accRed;
    private int accGreen;
    private int accBlue;
    private int accAlpha;

    public DeltaRgba16ToRgba8(int pixelFormat, int width, int bufferSize, Rectangle2 rectangle, int byteOrder) {
        super(pixelFormat, width, bufferSize, rectangle.copy());
        this.bytesPerPixel = pixelFormat / 8;
        // 0x4949 ("II") marks little-endian byte order
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void convertPixels(Object colors, int[] outPos, ByteSource buffer, int bufferOffset, int stride,
                                 int count) {
        // Each pixel fills one int slot at outPos[0], and outPos[0] is advanced in place for the
        // caller.
        int[] intColors = TypeHelper.cast(colors, int[].class);
        // The sums start from the fields rather than zero, so a span continues from the last pixel
        // handled earlier in the row.
        int red = this.accRed;
        int green = this.accGreen;
        int blue = this.accBlue;
        int alpha = this.accAlpha;
        boolean isLittleEndian = this.littleEndian;
        int bufferPos = bufferOffset;
        // 255 / 65535: scales 16-bit samples down to 8 bits
        float factor = 0.0038910506F;

        for (int i = 0; i < count; i++) {
            int r;
            int g;
            int b;
            int a;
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

            // Each sum wraps modulo 65536: 65000 plus a difference of 1000 becomes 464.
            red = red + r & '\uffff';
            green = green + g & '\uffff';
            blue = blue + b & '\uffff';
            alpha = alpha + a & '\uffff';
            if (alpha != 0) {
                // Unpremultiplication happens at 16-bit precision: with alpha 13107 the ratio is
                // 5, so a red sum of 6000 gives 30000.5 before the cast.
                float ratio = 65535.0F / alpha;
                // No 16-bit cap is applied here; a result above 65535 is caught instead by the
                // 8-bit caps below.
                r = TypeHelper.castToInt(red * ratio + 0.5);
                g = TypeHelper.castToInt(green * ratio + 0.5);
                b = TypeHelper.castToInt(blue * ratio + 0.5);
            } else {
                r = red;
                g = green;
                b = blue;
            }

            // Multiplying by 255/65535, which is 1/257, maps 65535 to about 255.5 and 32896 to
            // about 128.5 before the cast; alpha is scaled the same way but is never divided by
            // itself.
            int r8 = TypeHelper.castToInt(r * factor + 0.5F);
            int g8 = TypeHelper.castToInt(g * factor + 0.5F);
            int b8 = TypeHelper.castToInt(b * factor + 0.5F);
            int a8 = TypeHelper.castToInt(alpha * factor + 0.5F);
            // These caps catch colors that came out of unpremultiplication above 65535, e.g. red
            // 20000 at alpha 13107 gives about 100000, which scales to about 389.
            if (r8 > 255) {
                r8 = 255;
            }

            if (g8 > 255) {
                g8 = 255;
            }

            if (b8 > 255) {
                b8 = 255;
            }

            if (a8 > 255) {
                a8 = 255;
            }

            // Alpha goes in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7.
            intColors[outPos[0]++] = a8 << 24 | r8 << 16 | g8 << 8 | b8;
            bufferPos += this.bytesPerPixel;
        }

        // The sums are stored so the next call in the same row carries on from this pixel.
        this.accRed = red;
        this.accGreen = green;
        this.accBlue = blue;
        this.accAlpha = alpha;
    }

    /**
     * Reads count pixels with the same byte order and wrap-around as convertPixels, but only to
     * advance the sums; no colors are written.
     */
    @Override
    protected void writeSpan(ByteSource buffer, int bufferOffset, int stride, int count) {
        boolean isLittleEndian = this.littleEndian;
        int red = this.accRed;
        int green = this.accGreen;
        int blue = this.accBlue;
        int alpha = this.accAlpha;
        int bufferPos = bufferOffset;

        for (int i = 0; i < count; i++) {
            int r;
            int g;
            int b;
            int a;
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

            red = red + r & '\uffff';
            green = green + g & '\uffff';
            blue = blue + b & '\uffff';
            alpha = alpha + a & '\uffff';
            bufferPos += this.bytesPerPixel;
        }

        this.accRed = red;
        this.accGreen = green;
        this.accBlue = blue;
        this.accAlpha = alpha;
    }

    /**
     * Zeroing the sums makes the first pixel of each row its own difference from zero.
     */
    @Override
    protected void beginRow() {
        this.accAlpha = 0;
        this.accRed = 0;
        this.accGreen = 0;
        this.accBlue = 0;
    }
}
