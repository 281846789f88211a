/*
 * Rebuilds 16-bit-per-channel RGBA pixels from difference-coded samples and writes them as packed
 * 64-bit colors with the alpha premultiplication undone. The four accumulator fields carry the
 * running channel sums between calls. convertPixels and writeSpan both load them, add each pixel's
 * differences and store them back, and beginRow zeroes them. So a row's calls must follow a
 * beginRow call and run left to right, or every later pixel in that row starts from a wrong base.
 * writeSpan reads samples without producing colors, so the sums still advance over pixels that are
 * skipped.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.buffer.ByteSource;

/**
 * Samples are stored as differences from the previous pixel; the running sums are kept per row.
 */
public class DeltaRgba16 extends PackedPixelWriter {
    /**
     * Bytes to step per pixel; a pixelFormat of 64 gives 8, matching the eight sample bytes read
     * for each pixel.
     */
    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running red sum, always kept in 0..65535 and carried across calls within a row; the green,
     * blue and alpha sums follow the same rule for their channel.
     */
    private int accRed;
    private int accGreen;
    private int accBlue;
    private int accAlpha;

    public DeltaRgba16(int pixelFormat, int width, int bufferSize, Rectangle2 rectangle, int byteOrder) {
        super(pixelFormat, width, bufferSize, rectangle.copy());
        this.bytesPerPixel = pixelFormat / 8;
        // 0x4949 ("II") marks little-endian byte order
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void convertPixels(Object colors, int[] outPos, ByteSource buffer, int bufferOffset, int stride,
                                 int count) {
        // Each pixel fills one long slot of colors at outPos[0], and outPos[0] is advanced in
        // place so the caller sees where writing stopped.
        long[] longColors = TypeHelper.cast(colors, long[].class);
        // The sums are read into locals and written back at the end, so this span continues
        // exactly where the previous call in the same row stopped.
        int red = this.accRed;
        int green = this.accGreen;
        int blue = this.accBlue;
        int alpha = this.accAlpha;
        boolean isLittleEndian = this.littleEndian;
        int bufferPos = bufferOffset;

        for (int i = 0; i < count; i++) {
            int r;
            int g;
            int b;
            int a;
            if (isLittleEndian) {
                // Two bytes per channel: with bytes 0x12 then 0x34, the little-endian branch
                // yields 0x3412 and the big-endian branch 0x1234.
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

            // The mask wraps each sum modulo 65536, so a sum of 65000 plus a difference of 1000
            // becomes 464 rather than 66000.
            red = red + r & '\uffff';
            green = green + g & '\uffff';
            blue = blue + b & '\uffff';
            alpha = alpha + a & '\uffff';
            if (alpha != 0) {
                // Dividing by alpha reverses premultiplication: with alpha 13107 the factor is 5,
                // so a red sum of 6000 gives 30000.5 before the cast.
                float factor = 65535.0F / alpha;
                r = TypeHelper.castToInt(red * factor + 0.5);
                g = TypeHelper.castToInt(green * factor + 0.5);
                b = TypeHelper.castToInt(blue * factor + 0.5);
                // A color sum larger than alpha scales past 16 bits, e.g. 20000 at alpha 13107
                // gives about 100000, so each channel is capped at 65535.
                if (r > '\uffff') {
                    r = '\uffff';
                }

                if (g > '\uffff') {
                    g = '\uffff';
                }

                if (b > '\uffff') {
                    b = '\uffff';
                }
            } else {
                // With zero alpha there is nothing to divide by, so the color sums pass through
                // unchanged.
                r = red;
                g = green;
                b = blue;
            }

            // Alpha goes in bits 48-63, red in 32-47, green in 16-31 and blue in 0-15; the casts
            // to long keep the upper shifts from overflowing an int.
            longColors[outPos[0]++] = (long) alpha << 48 | (long) r << 32 | (long) g << 16 | b;
            bufferPos += this.bytesPerPixel;
        }

        this.accRed = red;
        this.accGreen = green;
        this.accBlue = blue;
        this.accAlpha = alpha;
    }

    /**
     * Decodes count pixels only to advance the running sums, writing no colors, so a later call in
     * the row resumes from the right values.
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
            short r;
            short g;
            short b;
            short a;
            if (isLittleEndian) {
                // The short casts sign-extend values of 0x8000 and above, but the 0xffff mask
                // below reduces each sum modulo 65536, so the sums match those from the unsigned
                // reads in convertPixels.
                r = (short) ((buffer.getByte(bufferPos + 1) & 255) << 8 | buffer.getByte(bufferPos) & 255);
                g = (short) ((buffer.getByte(bufferPos + 3) & 255) << 8 | buffer.getByte(bufferPos + 2) & 255);
                b = (short) ((buffer.getByte(bufferPos + 5) & 255) << 8 | buffer.getByte(bufferPos + 4) & 255);
                a = (short) ((buffer.getByte(bufferPos + 7) & 255) << 8 | buffer.getByte(bufferPos + 6) & 255);
            } else {
                r = (short) ((buffer.getByte(bufferPos) & 255) << 8 | buffer.getByte(bufferPos + 1) & 255);
                g = (short) ((buffer.getByte(bufferPos + 2) & 255) << 8 | buffer.getByte(bufferPos + 3) & 255);
                b = (short) ((buffer.getByte(bufferPos + 4) & 255) << 8 | buffer.getByte(bufferPos + 5) & 255);
                a = (short) ((buffer.getByte(bufferPos + 6) & 255) << 8 | buffer.getByte(bufferPos + 7) & 255);
            }

            red = red + r & 0xffff;
            green = green + g & 0xffff;
            blue = blue + b & 0xffff;
            alpha = alpha + a & 0xffff;
            bufferPos += this.bytesPerPixel;
        }

        this.accRed = red;
        this.accGreen = green;
        this.accBlue = blue;
        this.accAlpha = alpha;
    }

    /**
     * Zeroing the sums makes the first pixel of a row its own difference from zero.
     */
    @Override
    protected void beginRow() {
        this.accAlpha = 0;
        this.accRed = 0;
        this.accGreen = 0;
        this.accBlue = 0;
    }
}
