/*
 * Reverses a horizontal difference predictor on 16-bit RGBA rows, un-premultiplies the colors by
 * alpha and writes packed 8-bit ARGB ints. Four fields hold the running sums and are shared by
 * three methods: onRowStart clears them, onRowChunk advances them over pixels without output, and
 * decodePixels advances them while converting. The division by alpha works on the 16-bit sums
 * before the drop to 8 bits, so precision is kept until the last step.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class Rgba16PredictorUnpremultiplier extends PaddedRasterStream
{
    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running sums for the current row, each in 0..65535. They hold the premultiplied values,
     * never the divided ones.
     */
    private int red;
    private int green;
    private int blue;
    private int alpha;
    
    public Rgba16PredictorUnpremultiplier(final int bpp, final int stride, final int rowCount, final Rectangle2 imageRect, final int byteOrder) {
        super(bpp, stride, rowCount, imageRect.copy());
        this.bytesPerPixel = bpp / 8;
        // 18761 == 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (byteOrder == 18761);
    }
    
    /**
     * dst must be an int[]. dstPtr[0] is advanced once per written pixel and ends up pointing
     * after the last one.
     */
    @Override
    protected void decodePixels(final Object dst, final int[] dstPtr, final ByteBuffer2 stream, final int srcPtr, final int line, final int count) {
        int index = srcPtr;
        int red = this.red;
        int green = this.green;
        int blue = this.blue;
        int alpha = this.alpha;
        final int[] array = TypeHelper.cast(dst, int[].class);
        final boolean littleEndian = this.littleEndian;
        // 255 / 65535: scales a 16-bit sample down to 8 bits
        final float scale = 0.0038910506f;
        for (int i = 0; i < count; ++i) {
            int redDelta;
            int greenDelta;
            int blueDelta;
            int alphaDelta;
            // Offsets 0 to 7 hold red, green, blue and alpha as two-byte words. Little-endian
            // takes the second byte of each pair as the high byte.
            if (littleEndian) {
                redDelta = ((stream.getByte(index + 1) & 0xFF) << 8 | (stream.getByte(index + 0) & 0xFF));
                greenDelta = ((stream.getByte(index + 3) & 0xFF) << 8 | (stream.getByte(index + 2) & 0xFF));
                blueDelta = ((stream.getByte(index + 5) & 0xFF) << 8 | (stream.getByte(index + 4) & 0xFF));
                alphaDelta = ((stream.getByte(index + 7) & 0xFF) << 8 | (stream.getByte(index + 6) & 0xFF));
            }
            else {
                redDelta = ((stream.getByte(index + 0) & 0xFF) << 8 | (stream.getByte(index + 1) & 0xFF));
                greenDelta = ((stream.getByte(index + 2) & 0xFF) << 8 | (stream.getByte(index + 3) & 0xFF));
                blueDelta = ((stream.getByte(index + 4) & 0xFF) << 8 | (stream.getByte(index + 5) & 0xFF));
                alphaDelta = ((stream.getByte(index + 6) & 0xFF) << 8 | (stream.getByte(index + 7) & 0xFF));
            }
            // running sums wrap at 16 bits
            red = red + redDelta & 0xFFFF;
            green = green + greenDelta & 0xFFFF;
            blue = blue + blueDelta & 0xFFFF;
            alpha = alpha + alphaDelta & 0xFFFF;
            // The copies are scaled instead of the sums, so the predictor state keeps the
            // premultiplied values that the next pixel's difference is added to.
            int red16 = red;
            int green16 = green;
            int blue16 = blue;
            // With alpha 0 the colors stay as summed. Otherwise they are scaled by 65535/alpha:
            // alpha 16384 and red 8192 give a factor of about 4.0, red16 about 32768, and later
            // about 128 in 8 bits.
            if (alpha != 0) {
                final float factor = 65535.0f / alpha;
                red16 = TypeHelper.round(red16 * factor + 0.5);
                green16 = TypeHelper.round(green16 * factor + 0.5);
                blue16 = TypeHelper.round(blue16 * factor + 0.5);
            }
            // A red16 above 65535 occurs when a color sum exceeds alpha and pushes red8 past 255.
            // The caps below bring every channel back to 255.
            final int red8 = TypeHelper.round(red16 * scale + 0.5f);
            final int green8 = TypeHelper.round(green16 * scale + 0.5f);
            final int blue8 = TypeHelper.round(blue16 * scale + 0.5f);
            final int alpha8 = TypeHelper.round(alpha * scale + 0.5f);
            int clampedRed;
            if (red8 > 255) {
                clampedRed = 255;
            }
            else {
                clampedRed = red8;
            }
            int clampedGreen;
            if (green8 > 255) {
                clampedGreen = 255;
            }
            else {
                clampedGreen = green8;
            }
            int clampedBlue;
            if (blue8 > 255) {
                clampedBlue = 255;
            }
            else {
                clampedBlue = blue8;
            }
            int clampedAlpha;
            if (alpha8 > 255) {
                clampedAlpha = 255;
            }
            else {
                clampedAlpha = alpha8;
            }
            // Alpha is the downscaled sum itself, placed in the top byte.
            array[dstPtr[0]++] = (clampedAlpha << 24 | clampedRed << 16 | clampedGreen << 8 | clampedBlue);
            index += this.bytesPerPixel;
        }
        // Storing the undivided sums keeps the next call's reconstruction exact.
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
    
    /**
     * Produces no output for count pixels but still adds their differences, so pixels decoded
     * after them in the same row start from the right sums.
     */
    @Override
    protected void onRowChunk(final ByteBuffer2 stream, final int srcPtr, final int line, final int count) {
        final boolean littleEndian = this.littleEndian;
        int index = srcPtr;
        int red = this.red;
        int green = this.green;
        int blue = this.blue;
        int alpha = this.alpha;
        int greenDelta;
        int blueDelta;
        int alphaDelta;
        int redDelta;
        if (littleEndian) {
            for (int i = 0; i < count; ++i) {
                final int redWord = (stream.getByte(index + 1) & 0xFF) << 8 | (stream.getByte(index + 0) & 0xFF);
                greenDelta = ((stream.getByte(index + 3) & 0xFF) << 8 | (stream.getByte(index + 2) & 0xFF));
                blueDelta = ((stream.getByte(index + 5) & 0xFF) << 8 | (stream.getByte(index + 4) & 0xFF));
                alphaDelta = ((stream.getByte(index + 7) & 0xFF) << 8 | (stream.getByte(index + 6) & 0xFF));
                redDelta = redWord;
                // For example, alpha 65000 plus a stored 1000 gives 66000, which the mask reduces
                // to 464.
                red = red + redDelta & 0xFFFF;
                green = green + greenDelta & 0xFFFF;
                blue = blue + blueDelta & 0xFFFF;
                alpha = alpha + alphaDelta & 0xFFFF;
                index += this.bytesPerPixel;
            }
        }
        else {
            for (int j = 0; j < count; ++j) {
                final int redWord = (stream.getByte(index + 0) & 0xFF) << 8 | (stream.getByte(index + 1) & 0xFF);
                greenDelta = ((stream.getByte(index + 2) & 0xFF) << 8 | (stream.getByte(index + 3) & 0xFF));
                blueDelta = ((stream.getByte(index + 4) & 0xFF) << 8 | (stream.getByte(index + 5) & 0xFF));
                alphaDelta = ((stream.getByte(index + 6) & 0xFF) << 8 | (stream.getByte(index + 7) & 0xFF));
                redDelta = redWord;
                red = red + redDelta & 0xFFFF;
                green = green + greenDelta & 0xFFFF;
                blue = blue + blueDelta & 0xFFFF;
                alpha = alpha + alphaDelta & 0xFFFF;
                index += this.bytesPerPixel;
            }
        }
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
    
    /**
     * Called before a row's first pixel; without it the previous row's last sums would offset
     * every pixel of this one.
     */
    @Override
    protected void onRowStart() {
        this.alpha = 0;
        this.red = 0;
        this.green = 0;
        this.blue = 0;
    }
}
