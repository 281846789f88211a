/*
 * Holds a bitmap region's size, format code, stride, bit depth and a LongId wrapping a handle to
 * its byte array; readPixels resolves that handle back to the array to read one pixel. Static
 * helpers compute 4-byte-aligned row sizes and each row's trailing padding.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.c.a.s.c.objectcache.Handle;
import com.belvovio.viewer.internal.arrays2.LongId;

public final class BitmapData2 {
    private int width;
    private int height;
    private int stride;
    private int pixelFormat;
    private LongId pixels;
    private int bitDepth;

    public BitmapData2() {
    }

    public BitmapData2(int width, int height, int pixelFormat, int stride, int bitDepth, byte[] pixels) {
        this.height = height;
        this.width = width;
        this.stride = stride;
        this.pixelFormat = pixelFormat;
        this.bitDepth = bitDepth;
        this.pixels = new LongId(Handle.of(pixels));
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getPixelFormat() {
        return this.pixelFormat;
    }

    public LongId getPixels() {
        return this.pixels;
    }

    public void setPixels(LongId pixels) {
        this.pixels = pixels;
    }

    public static int computeBytesPerRow(int width, int bitsPerPixel) {
        // Rounds bits per row up to whole 32-bit words: width 3 at 24 bpp gives 72 bits, so
        // 72/32*4 = 8 bytes, plus 4 for the 8 leftover bits, giving 12.
        int bytesPerRow = width * bitsPerPixel / 32 * 4 + (width * bitsPerPixel % 32 > 0 ? 4 : 0);
        return bytesPerRow;
    }

    // Number of padding bytes left at the end of a row after the pixel data.
    public static int computeRowOffset(int width, int bitsPerPixel, int bytesPerRow) {
        int offset;
        // Below 8 bpp several pixels share a byte, so the bytes used are rounded up: width 10 at 1
        // bpp uses 2 bytes. A bitsPerPixel of 0 divides by zero here.
        if (bitsPerPixel < 8) {
            int pixelsPerByte = 8 / bitsPerPixel;
            offset = bytesPerRow - (width / pixelsPerByte + (width % pixelsPerByte == 0 ? 0 : 1));
        } else {
            offset = bytesPerRow - width * (bitsPerPixel >> 3);
        }

        return offset;
    }

    public int getStride() {
        return this.stride;
    }

    public void copyTo(BitmapData2 instance) {
        instance.height = this.height;
        instance.width = this.width;
        instance.bitDepth = this.bitDepth;
        instance.pixelFormat = this.pixelFormat;
        instance.stride = this.stride;
        // Wraps the same id object rather than copying pixel bytes; this throws if pixels was
        // never set.
        instance.pixels = new LongId(this.getPixels().getId());
    }

    public void readPixels(int x, int y, int[] values) {
        if (x >= 0 && x <= this.width - 1 && y >= 0 && y <= this.height - 1) {
            // Sub-byte formats give bpp 0 and leave values untouched; otherwise values needs at
            // least bpp slots. Example: x 2, y 1, bpp 3 and stride 12 start at byte 18, and each
            // signed byte is widened to int.
            int bpp = PixelFormats.getPixelFormatSize(this.pixelFormat) >> 3;
            if (bpp != 0) {
                int stride = this.stride;
                byte[] buffer = (byte[]) this.pixels.getId().getTarget();
                int offset = x * bpp + y * stride;

                for(int i = 0; i < bpp; ++i) {
                    values[i] = buffer[offset++];
                }
            }

        } else {
            throw new ArrayIndexOutOfBoundsException("x or y out of locked area");
        }
    }
}
