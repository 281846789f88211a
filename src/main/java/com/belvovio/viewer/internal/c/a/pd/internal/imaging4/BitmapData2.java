/*
 * Holds one bitmap's size, row stride, pixel format code, flags and pixel bytes, plus static
 * arithmetic for padded row sizes and in-row byte offsets. The six-argument constructor wraps a
 * copy made by ByteArrayHelper.copyOf. The no-argument constructor leaves pixelData null until
 * setPixelData runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PixelFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ByteArrayHelper;

public final class BitmapData2 {

    private int width;
    private int height;
    private int stride;
    private int pixelFormat;
    private ByteArrayRef pixelData;
    private int flags;
    private ColorPalette2 palette;
    private int tag;
    private ByteArrayRef thumbnail;
    private float horizontalResolution;
    private float verticalResolution;
    private int colorCount;
    private int reserved;
    private int reservedA;
    private int reservedB;
    private int reservedC;
    private int reservedD;

    public BitmapData2() {
    }

    public BitmapData2(int width, int height, int pixelFormat, int stride, int flags, byte[] pixelData) {
        this.height = height;
        this.width = width;
        this.pixelFormat = pixelFormat;
        this.stride = stride;
        this.flags = flags;
        this.pixelData = new ByteArrayRef(ByteArrayHelper.copyOf(pixelData));
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getPixelFormat() {
        return this.pixelFormat;
    }

    public void setPixelFormat(int value) {
        this.pixelFormat = value;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public int getStride() {
        return this.stride;
    }

    public void setStride(int value) {
        this.stride = value;
    }

    public ByteArrayRef getPixelData() {
        return this.pixelData;
    }

    public void setPixelData(ByteArrayRef value) {
        this.pixelData = value;
    }

    // Row size in bytes, padded to a multiple of 4.
    public static int computeRowBytes(int width, int pixelFormatSize) {
        // Integer division drops the partial 32-bit word before multiplying, and the second term
        // adds one more 4-byte word for any leftover bits: width 10 at 24 bits is 240 bits, 240 /
        // 32 * 4 = 28, and 240 % 32 = 16 adds 4, giving 32 bytes.
        return (width * pixelFormatSize / 32 * 4) + ((width * pixelFormatSize) % 32 > 0 ? 4 : 0);
    }

    /**
     * Returns rowBytes minus the bytes spanned by the first pixelX pixels. Below 8 bits a partly
     * used byte counts as whole: 4-bit pixels pack 2 per byte, so pixelX 5 spans 5 / 2 = 2 bytes
     * plus 1 for the remainder, giving rowBytes - 3; at 24 bits pixelX 5 spans 15 bytes.
     */
    public static int computeOffset(int pixelX, int pixelFormatSize, int rowBytes) {
        if (pixelFormatSize < 8) {
            int pixels = 8 / pixelFormatSize;
            return rowBytes - (pixelX / pixels + ((pixelX % pixels) == 0 ? 0 : 1));
        }
        return rowBytes - pixelX * (pixelFormatSize >> 3);
    }

    public BitmapData2 copy() {
        BitmapData2 clone = new BitmapData2();
        copyTo(clone);
        return clone;
    }

    /**
     * Overwrites only the target's dimensions, format, flags, stride and pixel data, and needs
     * pixelData set on this instance because getPixelData() is dereferenced.
     */
    public void copyTo(BitmapData2 copy) {
        copy.height = height;
        copy.width = width;
        copy.pixelFormat = pixelFormat;
        copy.flags = flags;
        copy.stride = stride;
        copy.pixelData = new ByteArrayRef(getPixelData().getBytes());
    }

    /**
     * Rejects x or y outside the bitmap, then copies the pixel's whole bytes into pixel, which
     * needs at least that many slots; a format below 8 bits per pixel shifts to 0 and writes
     * nothing.
     */
    public void readPixels(int x, int y, int[] pixel) {
        if (x < 0 || x > (width - 1) || y < 0 || y > (height - 1))
            throw new ArrayIndexOutOfBoundsException("x or y out of locked area");

        int pixelBytesCount = PixelFormat.getBitsPerPixel(pixelFormat) >> 3;

        if (pixelBytesCount != 0) {
            int rowBytes = stride;
            byte[] pixelBytes = (byte[]) pixelData.getBytes().getValue();
            // With 3 bytes per pixel and stride 32, x 2 and y 1 start at 2 * 3 + 1 * 32 = 38 and
            // read bytes 38 to 40.
            int xOffset = (x * pixelBytesCount) + (y * rowBytes);
            for (int i = 0; i < pixelBytesCount; i++) {
                // Java bytes are signed, so a stored 0xFF arrives in pixel as -1.
                pixel[i] = pixelBytes[xOffset++];
            }
        }
    }

}
