/*
 * Rebuilds 8-bit RGBA pixels from difference-coded samples and writes them as 32-bit ARGB ints
 * with alpha premultiplication undone. It reuses bytesPerPixel from Rgba8Unpremultiplied but
 * replaces its decoding, because each sample must first be added to a running sum. The four byte
 * accumulators carry those sums between convertPixels and writeSpan within a row. beginRow zeroes
 * them, so it must come before each row's first span.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.buffer.ByteSource;

/**
 * Samples are stored as differences from the previous pixel; the running sums are kept per row.
 */
public class DeltaRgba8 extends Rgba8Unpremultiplied {
    /**
     * The sums are stored as signed bytes, and every load masks with 255 to recover the 0..255
     * value.
     */
    private byte accRed;
    private byte accGreen;
    private byte accBlue;
    private byte accAlpha;

    public DeltaRgba8(int pixelFormat, int width, int bufferSize, Rectangle2 rectangle) {
        super(pixelFormat, width, bufferSize, rectangle.copy());
    }

    @Override
    protected void convertPixels(Object colors, int[] outPos, ByteSource buffer, int bufferOffset, int stride,
                                 int count) {
        int[] intColors = TypeHelper.cast(colors, int[].class);
        int red = this.accRed & 255;
        int green = this.accGreen & 255;
        int blue = this.accBlue & 255;
        int alpha = this.accAlpha & 255;
        int bufferPos = bufferOffset;

        for (int i = 0; i < count; i++) {
            // Channels sit at offsets 0-3 in R, G, B, A order; the byte cast wraps each sum modulo
            // 256, so 200 plus 100 becomes 44.
            alpha = (byte) (alpha + (buffer.getByte(bufferPos + 3) & 255)) & 255;
            red = (byte) (red + (buffer.getByte(bufferPos) & 255)) & 255;
            green = (byte) (green + (buffer.getByte(bufferPos + 1) & 255)) & 255;
            blue = (byte) (blue + (buffer.getByte(bufferPos + 2) & 255)) & 255;
            // A zero alpha leaves the factor at 0, so fully transparent pixels come out with zero
            // color channels.
            double factor = 0.0;
            if (alpha != 0) {
                // With alpha 51 the factor is 5, so a red sum of 40 gives 200.5 before the cast,
                // while 60 would exceed 255 and is capped below.
                factor = 255.0 / alpha;
            }

            int r = TypeHelper.castToInt(red * factor + 0.5);
            int g = TypeHelper.castToInt(green * factor + 0.5);
            int b = TypeHelper.castToInt(blue * factor + 0.5);
            if (r > 255) {
                r = 255;
            }

            if (g > 255) {
                g = 255;
            }

            if (b > 255) {
                b = 255;
            }

            intColors[outPos[0]++] = alpha << 24 | r << 16 | g << 8 | b;
            bufferPos += this.bytesPerPixel;
        }

        this.accRed = (byte) red;
        this.accGreen = (byte) green;
        this.accBlue = (byte) blue;
        this.accAlpha = (byte) alpha;
    }

    /**
     * Advances the byte sums over count pixels without writing colors, so later spans in the row
     * start from the right values.
     */
    @Override
    protected void writeSpan(ByteSource buffer, int bufferOffset, int stride, int count) {
        int red = this.accRed & 255;
        int green = this.accGreen & 255;
        int blue = this.accBlue & 255;
        int alpha = this.accAlpha & 255;
        int bufferPos = bufferOffset;

        for (int i = 0; i < count; i++) {
            alpha = (byte) (alpha + (buffer.getByte(bufferPos + 3) & 255)) & 255;
            red = (byte) (red + (buffer.getByte(bufferPos) & 255)) & 255;
            green = (byte) (green + (buffer.getByte(bufferPos + 1) & 255)) & 255;
            blue = (byte) (blue + (buffer.getByte(bufferPos + 2) & 255)) & 255;
            bufferPos += this.bytesPerPixel;
        }

        this.accRed = (byte) red;
        this.accGreen = (byte) green;
        this.accBlue = (byte) blue;
        this.accAlpha = (byte) alpha;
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
