/*
 * Reverses a horizontal difference predictor on 16-bit RGBA rows and un-premultiplies the colors.
 * It keeps 16 bits per channel and packs each pixel into one long. Four fields hold the running
 * channel sums: onRowStart zeroes them, onRowChunk advances them over pixels without writing
 * output, and decodePixels advances them while writing. Both advancing methods load the fields on
 * entry and store them on exit, so a row can be split into several chunks and the sums carry from
 * one chunk to the next.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class Rgba16Predictor64 extends PaddedRasterStream
{
    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running sums in 0..65535, i.e. the last reconstructed pixel of the current row. They persist
     * between calls until onRowStart resets them.
     */
    private int red;
    private int green;
    private int blue;
    private int alpha;
    
    public Rgba16Predictor64(final int bpp, final int stride, final int rowCount, final Rectangle2 imageRect, final int byteOrder) {
        super(bpp, stride, rowCount, imageRect.copy());
        this.bytesPerPixel = bpp / 8;
        // 18761 == 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (byteOrder == 18761);
    }
    
    /**
     * dst must be a long[]. dstPtr[0] is the shared write cursor and moves one slot per pixel.
     */
    @Override
    protected void decodePixels(final Object dst, final int[] dstPtr, final ByteBuffer2 stream, final int srcPtr, final int line, final int count) {
        int index = srcPtr;
        int red = this.red;
        int green = this.green;
        int blue = this.blue;
        int alpha = this.alpha;
        final long[] array = TypeHelper.cast(dst, long[].class);
        final boolean littleEndian = this.littleEndian;
        for (int i = 0; i < count; ++i) {
            int redDelta;
            int greenDelta;
            int blueDelta;
            int alphaDelta;
            // Each stored word is an unsigned difference from the previous pixel. A word of 0xFFFF
            // acts as minus one, since 100 + 65535 masked to 16 bits gives 99.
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
            int outRed;
            int outGreen;
            int outBlue;
            // Scales each color by 65535/alpha: alpha 32768 with red 16384 gives a factor near 2.0
            // and red near 32768. A color above its alpha would exceed 65535, so the results are
            // capped.
            if (alpha != 0) {
                final float factor = 65535.0f / alpha;
                outRed = TypeHelper.round(red * factor + 0.5);
                outGreen = TypeHelper.round(green * factor + 0.5);
                outBlue = TypeHelper.round(blue * factor + 0.5);
                if (outRed > 65535) {
                    outRed = 65535;
                }
                if (outGreen > 65535) {
                    outGreen = 65535;
                }
                if (outBlue > 65535) {
                    outBlue = 65535;
                }
            }
            else {
                // With zero alpha there is nothing to divide by, so the summed colors pass through
                // unchanged.
                outRed = red;
                outGreen = green;
                outBlue = blue;
            }
            // From high to low, alpha fills bits 48–63, then red, green and blue take 16 bits
            // each. Alpha is the summed value, not rescaled.
            array[dstPtr[0]++] = ((long)alpha << 48 | (long)outRed << 32 | (long)outGreen << 16 | (long)outBlue);
            index += this.bytesPerPixel;
        }
        // Stores the sums back so the next chunk of the same row continues from this pixel.
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
    
    /**
     * Advances the running sums over count pixels without writing output, so later pixels in the
     * row still start from the right values.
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
                // The short cast sign-extends the word, so 0xFFFF becomes -1. After the 0xFFFF
                // mask the sum matches the unsigned form used in decodePixels.
                final short redWord = (short)((stream.getByte(index + 1) & 0xFF) << 8 | (stream.getByte(index + 0) & 0xFF));
                greenDelta = (short)((stream.getByte(index + 3) & 0xFF) << 8 | (stream.getByte(index + 2) & 0xFF));
                blueDelta = (short)((stream.getByte(index + 5) & 0xFF) << 8 | (stream.getByte(index + 4) & 0xFF));
                alphaDelta = (short)((stream.getByte(index + 7) & 0xFF) << 8 | (stream.getByte(index + 6) & 0xFF));
                redDelta = redWord;
                red = red + redDelta & 0xFFFF;
                green = green + greenDelta & 0xFFFF;
                blue = blue + blueDelta & 0xFFFF;
                alpha = alpha + alphaDelta & 0xFFFF;
                index += this.bytesPerPixel;
            }
        }
        else {
            for (int j = 0; j < count; ++j) {
                final short redWord = (short)((stream.getByte(index + 0) & 0xFF) << 8 | (stream.getByte(index + 1) & 0xFF));
                greenDelta = (short)((stream.getByte(index + 2) & 0xFF) << 8 | (stream.getByte(index + 3) & 0xFF));
                blueDelta = (short)((stream.getByte(index + 4) & 0xFF) << 8 | (stream.getByte(index + 5) & 0xFF));
                alphaDelta = (short)((stream.getByte(index + 6) & 0xFF) << 8 | (stream.getByte(index + 7) & 0xFF));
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
     * Must run before each row's first chunk; otherwise the previous row's sums would offset this
     * one.
     */
    @Override
    protected void onRowStart() {
        this.alpha = 0;
        this.red = 0;
        this.green = 0;
        this.blue = 0;
    }
}
