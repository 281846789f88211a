package com.belvovio.viewer.internal.c.a.a.c.imaging2;

import com.belvovio.viewer.internal.cache.slice.SliceKey;
import com.belvovio.viewer.internal.drawing.ImageBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.UniqueId;

/**
 * Represents a pixel buffer which provides access to the color data for a
 * ImagingFrame.

 *
 */
public final class PixelBuffer {
    private int width;
    private int height;
    private int stride;
    private int pixelFormat;
    private UniqueId pixelData;
    private int bitsPerSample;

    /**
     * Initializes a new instance of the <see cref="PixelBuffer"/> class.
     */
    public PixelBuffer() {
    }

    /**
     * Initializes a new instance of the <see cref="PixelBuffer"/> class.
     *
     * @param width          The width.
     * @param height         The height.
     * @param format         The format.
     * @param stride         The stride.
     * @param dataSizeInBits Size of the data in bits.
     * @param pixelData      The pixel data.
     */
    public PixelBuffer(int width, int height, int format, int stride, int dataSizeInBits, byte[] pixelData) {
        this.height = height;
        this.width = width;
        this.stride = stride;
        this.pixelFormat = format;
        this.bitsPerSample = dataSizeInBits;

        // Pixel bytes are held through a SliceKey wrapped in a UniqueId, not as the array itself.
        SliceKey sliceKey = SliceKey.ofData(pixelData);
        this.pixelData = new UniqueId(sliceKey);
    }

    /**
     * Gets a value indicating the height of the color data.
     *
     * @return The height of the color data.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets a value indicating the width of the color data.
     *
     * @return The width of the color data.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the color data buffer.
     *
     * @return The color data buffer.
     */
    public UniqueId getPixelData() {
        return this.pixelData;
    }

    /**
     * Sets the pixel data.
     *
     * @param value The pixel data.
     */
    public void setPixelData(UniqueId value) {
        this.pixelData = value;
    }

    /**
     * Computes the number of bytes in a row, padded to a 4-byte boundary.
     *
     * @param width The width.
     * @param bits  The bits per pixel.
     *
     * @return The number of bytes in a row.
     */
    public static int computeRowBytes(int width, int bits) {
        // Rounds a row up to whole 32-bit words. For width 3 at 24 bits the row is 72 bits: 2
        // words plus 8 bits, so 8 + 4 = 12 bytes. The product width * bits is computed as an int,
        // so very large inputs overflow.
        return width * bits / 32 * 4 + (width * bits % 32 > 0 ? 4 : 0);
    }

    /**
     * Gets the number of bytes left in a row after the given number of pixels.
     *
     * @param value      The number of pixels.
     * @param bpp        The bits per pixel.
     * @param imgStride  The stride of the image.
     *
     * @return The number of bytes left in the row.
     */
    public static int computeByteOffset(int value, int bpp, int imgStride) {
        // Below 8 bits, several pixels share a byte. At 4 bpp n is 2, so 5 pixels take 3 bytes,
        // and a stride of 12 leaves 9.
        if (bpp < 8) {
            int n = (8 / bpp);
            return imgStride - (((value / n) + ((value % n) == 0 ? 0 : 1)));
        }
        // From 8 bits up, each pixel takes whole bytes. For example, 10 pixels at 24 bpp use 30
        // bytes, leaving 2 bytes of a 32-byte stride.
        return imgStride - (value * (bpp >> 3));
    }

    /**
     * Gets the stride of the pixel buffer.
     */
    public int getStride() {
        return this.stride;
    }

    /**
     * Copies to target.
     *
     * @param target The target.
     */
    public void copyTo(PixelBuffer target) {
        target.height = height;
        target.width = width;
        target.pixelFormat = pixelFormat;
        target.bitsPerSample = bitsPerSample;
        target.stride = this.stride;
        // The target gets its own UniqueId wrapping the value taken from this buffer's id.
        target.pixelData = new UniqueId(this.getPixelData().getValue());
    }

    /**
     * Reads data in pixel buffer.
     *
     * @param x          The horizontal coordinate.
     * @param y          The vertical coordinate.
     * @param returnData Receives the bytes of the pixel.
     */
    public void readPixels(int x, int y, int[] returnData) {
        // Coordinates must lie in 0..width-1 and 0..height-1.
        if (x < 0 || x > this.width - 1 || y < 0 || y > this.height - 1) {
            throw new ArrayIndexOutOfBoundsException("x or y out of locked area");
        }

        // The result is in bytes. Any extracted value below 8 shifts to 0, and then nothing is
        // written.
        int bpp = ImageBase.extractByteValue(pixelFormat) >> 3;
        if (bpp != 0) {
            int stride = this.stride;
            byte[] buffer = (byte[]) this.pixelData.getValue().getData();
            // Example: x 2, y 1, 3 bytes per pixel and stride 12 give 2 * 3 + 12 = 18.
            int off = x * bpp + y * stride;
            for (int i = 0; i < bpp; i++) {
                // Bytes are sign-extended, so values above 0x7F arrive negative. returnData needs
                // at least bpp slots.
                returnData[i] = buffer[off++];
            }
        }
    }
}
