/*
 * Converts 16-bit-per-channel RGBA pixels from a byte stream into packed 8-bit ARGB ints, one int
 * per pixel. The constructor fixes the byte order and pixel stride. decodePixels reads count
 * pixels from srcPtr, scales each channel from 0..65535 to 0..255 and writes through the shared
 * dstPtr cursor. No state carries between calls, so each pixel depends only on its own eight
 * bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class Rgba16Downscaler extends PaddedRasterStream
{
    private final int bytesPerPixel;
    private final boolean littleEndian;
    
    public Rgba16Downscaler(final int bpp, final int stride, final int rowCount, final Rectangle2 imageRect, final int byteOrder) {
        super(bpp, stride, rowCount, imageRect.copy());
        // 18761 == 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (byteOrder == 18761);
        // Pixel stride in bytes. decodePixels reads eight bytes per pixel but advances by this
        // amount, so any bytes after the eighth are skipped.
        this.bytesPerPixel = bpp / 8;
    }
    
    /**
     * dst must be an int[]. dstPtr[0] is the next write index and is advanced once per pixel, so
     * the caller sees where output stopped. Each pixel holds red, green, blue and alpha as
     * two-byte words.
     */
    @Override
    protected void decodePixels(final Object dst, final int[] dstPtr, final ByteBuffer2 stream, final int srcPtr, final int line, final int count) {
        int index = srcPtr;
        final int[] array = TypeHelper.cast(dst, int[].class);
        final boolean littleEndian = this.littleEndian;
        // 255 / 65535: scales a 16-bit sample down to 8 bits
        final float scale = 0.0038910506f;
        for (int i = 0; i < count; ++i) {
            int blue;
            int green;
            int alpha;
            int red;
            // Little-endian puts the low byte first, so bytes 0x34,0x12 give the word 0x1234. The
            // else branch reads the same two bytes as 0x3412.
            if (littleEndian) {
                final int redWord = (stream.getByte(index + 1) & 0xFF) << 8 | (stream.getByte(index + 0) & 0xFF);
                final int greenWord = (stream.getByte(index + 3) & 0xFF) << 8 | (stream.getByte(index + 2) & 0xFF);
                blue = ((stream.getByte(index + 5) & 0xFF) << 8 | (stream.getByte(index + 4) & 0xFF));
                alpha = ((stream.getByte(index + 7) & 0xFF) << 8 | (stream.getByte(index + 6) & 0xFF));
                final int redCopy = redWord;
                green = greenWord;
                red = redCopy;
            }
            else {
                final int redWord = (stream.getByte(index + 0) & 0xFF) << 8 | (stream.getByte(index + 1) & 0xFF);
                final int greenWord = (stream.getByte(index + 2) & 0xFF) << 8 | (stream.getByte(index + 3) & 0xFF);
                blue = ((stream.getByte(index + 4) & 0xFF) << 8 | (stream.getByte(index + 5) & 0xFF));
                alpha = ((stream.getByte(index + 6) & 0xFF) << 8 | (stream.getByte(index + 7) & 0xFF));
                final int redCopy = redWord;
                green = greenWord;
                red = redCopy;
            }
            // A full sample of 65535 gives about 255.0, plus 0.5, so the rounded result may reach
            // 256; the checks below cap every channel at 255. A sample of 32768 gives about 128.0
            // once the 0.5 is added.
            final int red8 = TypeHelper.round(red * scale + 0.5f);
            final int green8 = TypeHelper.round(green * scale + 0.5f);
            final int blue8 = TypeHelper.round(blue * scale + 0.5f);
            final int alpha8 = TypeHelper.round(alpha * scale + 0.5f);
            int clampedAlpha;
            if (alpha8 > 255) {
                clampedAlpha = 255;
            }
            else {
                clampedAlpha = alpha8;
            }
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
            // Alpha goes in the top byte, so any alpha of 128 or more makes the int negative
            // without changing its bits.
            array[dstPtr[0]++] = (clampedAlpha << 24 | clampedRed << 16 | clampedGreen << 8 | clampedBlue);
            index += this.bytesPerPixel;
        }
    }
}
