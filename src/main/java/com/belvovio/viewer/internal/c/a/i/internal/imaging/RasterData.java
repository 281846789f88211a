/*
 * Describes one block of raster pixels: width, height, bytes per row (stride), bits per pixel, a
 * format code and a Handle around the pixel bytes. Static helpers compute a padded stride and a
 * byte offset. readPixels copies one pixel's bytes out of the buffer using the stored stride.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.c.a.i.internal.interop.Classes;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;

public final class RasterData {
    private int width;
    private int height;
    private int stride;
    private int bitsPerPixel;
    private Handle data;
    private int format;

    public RasterData() {
    }

    public RasterData(int width, int height, int bitsPerPixel, int stride, int format, byte[] data) {
        this.height = height;
        this.width = width;
        this.stride = stride;
        this.bitsPerPixel = bitsPerPixel;
        this.format = format;
        // Wraps the byte array through Classes.toObject before putting it in a Handle; readPixels
        // later unwraps it back to byte[].
        this.data = new Handle(Classes.toObject(data));
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    public void setBitsPerPixel(int bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
    }

    public int getFormat() {
        return this.format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public Handle getData() {
        return this.data;
    }

    public void setData(Handle data) {
        this.data = data;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getStride() {
        return this.stride;
    }

    public RasterData copy() {
        RasterData copy = new RasterData();
        copyTo(copy);
        return copy;
    }

    public void copyTo(RasterData clonedRasterData) {
        clonedRasterData.height = this.height;
        clonedRasterData.width = this.width;
        clonedRasterData.bitsPerPixel = this.bitsPerPixel;
        clonedRasterData.format = this.format;
        clonedRasterData.stride = this.stride;
        // Builds a fresh Handle around the source Handle's value, so the copy does not share the
        // Handle object. Data must have been set: after the no-argument constructor alone,
        // getData() returns null and this throws NullPointerException.
        clonedRasterData.data = new Handle(this.getData().getValue());
    }

    // Row size in bytes, padded up to a 4-byte boundary.
    public static int calculateStride(int width, int bitsPerPixel) {
        // Example: width 10 at 24 bits is 240 bits; 7 full 32-bit words give 28 bytes, and the 16
        // leftover bits add 4 more, so the result is 32.
        return ((width * bitsPerPixel / 32) * 4) + ((width * bitsPerPixel % 32) > 0 ? 4 : 0);
    }

    /**
     * Returns the bytes left in a row after the first x pixels. Below 8 bits, pixels per byte is 8
     * / bitsPerPixel, and a partly used byte counts as whole: x 10 at 1 bit uses 2 bytes, so
     * stride 4 gives 2. At 8 bits or more, x 3 at 24 bits with stride 32 gives 23. A bitsPerPixel
     * of 0 throws ArithmeticException.
     */
    public static int calculateOffset(int x, int bitsPerPixel, int stride) {
        if (bitsPerPixel < 8) {
            int pLPP = 8 / bitsPerPixel;
            return stride - ((x / pLPP) + ((x % pLPP == 0) ? 0 : 1));
        }

        int bytesPerPixel = (bitsPerPixel >> 3);
        return stride - (x * bytesPerPixel);
    }

    public void readPixels(int x, int y, int[] pixelBytes) {
        if ((x < 0 || x > this.width - 1) || (y < 0 || y > this.height - 1)) {
            throw new ArrayIndexOutOfBoundsException("x or y out of locked area");
        }

        // Pixel size in bytes comes from ImageBase.getBitsPerPixel; a result under 8 bits shifts
        // down to 0, and then nothing is copied.
        int bytesPerPixel = (ImageBase.getBitsPerPixel(this.bitsPerPixel) >> 3);
        if (bytesPerPixel != 0) {
            int stride = this.stride;
            byte[] data = (byte[]) this.data.getValue().unwrap();
            // Reads bytesPerPixel bytes starting at x * bytesPerPixel + y * stride; for x 2, y 1,
            // 3 bytes and stride 32, that starts at 38. Bytes keep their sign, so values land in
            // -128 to 127, and pixelBytes needs at least bytesPerPixel slots.
            for (int i = 0, index = x * bytesPerPixel + y * stride; i < bytesPerPixel; i++) {
                pixelBytes[i] = data[index++];
            }
        }
    }
}
