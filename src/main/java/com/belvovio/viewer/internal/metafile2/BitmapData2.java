/*
 * Describes a block of bitmap pixels: width, height, bits per pixel, row stride in bytes, a flags
 * word, and the pixel bytes held in a Guid2. Static helpers derive a 4-byte-aligned stride and the
 * row padding. readPixels uses the stride and the bytes per pixel to locate one pixel's bytes.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid2;
import com.belvovio.viewer.internal.core.drawing.engine.internal.conversion.ByteConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.RasterImage2;

public final class BitmapData2 {

    private int width;
    private int height;
    private int stride;
    private int bitsPerPixel;
    private Guid2 pixels;
    private int flags;

    public BitmapData2() {

    }

    public BitmapData2(final int width, final int height, final int bitsPerPixel, final int stride,
                       final int flags, final byte[] imageBytes) {
        this.height = height;
        this.width = width;
        this.stride = stride;
        this.bitsPerPixel = bitsPerPixel;
        this.flags = flags;
        this.pixels = new Guid2(ByteConverter2.fromBytes(imageBytes));
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public int getStride() {
        return stride;
    }

    public Guid2 getPixels() {
        return pixels;
    }

    public void copyTo(BitmapData2 bitmapData) {
        bitmapData.height = this.height;
        bitmapData.width = this.width;
        bitmapData.bitsPerPixel = this.bitsPerPixel;
        bitmapData.flags = this.flags;
        bitmapData.stride = this.stride;
        bitmapData.pixels = new Guid2(this.getPixels().getBytes());
    }

    public void setPixels(Guid2 pixels) {
        this.pixels = pixels;
    }

    /**
     * Rounds the row's bit count up to whole 32-bit words and returns bytes; width 10 at depth 24
     * is 240 bits, seven full words give 28 bytes, and the 16 leftover bits add 4, giving 32.
     */
    public static int computeStride(final int width, final int depth) {
        return width * depth / 32 * 4 + ((width * depth) % 32 > 0 ? 4 : 0);
    }

    /**
     * Padding is the row size minus the bytes the pixels occupy; below 8 bits several pixels share
     * a byte, so width 10 at depth 1 uses 2 bytes and a 4-byte row pads 2.
     */
    public static int computePadding(final int width, final int depth, final int rowBytes) {
        if (depth < 8) {
            int pixelsInByte = 8 / depth;
            return rowBytes - (width / pixelsInByte + (width % pixelsInByte == 0 ? 0 : 1));
        } else {
            return rowBytes - width * (depth >> 3);
        }
    }

    public void readPixels(final int x, final int y, final int[] buffer) {
        if ((x < 0) || (x > (width - 1)) || (y < 0) || (y > (height - 1)))
            throw new ArrayIndexOutOfBoundsException("x or y out of locked area");

        // Depths under 8 bits give zero bytes per pixel, and the method then returns with the
        // buffer unchanged.
        int bytesPerPixel = RasterImage2.getBitsPerPixel(bitsPerPixel) >> 3;
        if (bytesPerPixel == 0) {
            return;
        }
        int rowStride = stride;

        final byte[] scan0 = (byte[]) (byte[]) pixels.getBytes().getData();

        // Byte offset of the pixel: x 3 and y 2 at 3 bytes per pixel with stride 32 give 9 + 64 =
        // 73.
        int pos = x * bytesPerPixel + y * rowStride;

        for (int j = 0; j < bytesPerPixel; j++) {
            // Each byte widens to int with sign extension, so values above 0x7F arrive negative.
            buffer[j] = scan0[pos++];
        }
    }
}
