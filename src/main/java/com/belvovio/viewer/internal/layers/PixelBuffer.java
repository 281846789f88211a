package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.bundled.engine.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.drawing3.Size2;

/**
 * General pixel buffer.
 */
public abstract class PixelBuffer {
    /**
     * Pixel data layout: rows of stride bytes, height rows in total.
     */
    private final int bitsPerPixel;
    private final int stride;
    private final Size2 size = new Size2();

    /**
     * Initializes a new instance of the {@link PixelBuffer} class.
     *
     * @param newSize        The size in pixels.
     * @param oneBitPerPixel The number of bits needed for one pixel.
     */
    protected PixelBuffer(Size2 newSize, int oneBitPerPixel) {
        // The size is copied into this object's own Size2, so later changes to the caller's Size2
        // do not affect it.
        copySize(newSize);
        bitsPerPixel = oneBitPerPixel;
        stride = BinaryStreamHelper.getRowByteCount(newSize, oneBitPerPixel);
    }

    /**
     * Number of bits per pixel.
     */
    public final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Width of scanline in bytes.
     */
    public final int getStride() {
        return stride;
    }

    /**
     * Image size in pixels.
     */
    public final Size2 getSize() {
        return size;
    }

    /**
     * Copies image size.
     */
    private void copySize(Size2 source) {
        source.copyTo(size);
    }

    /**
     * Whether pixel data is cloned before it is written.
     */
    protected abstract boolean isCloneRequired();

    /**
     * Reads pixel data.
     *
     * @return byte array
     */
    public byte[] readPixels() {
        // Computed in long and checked before allocation. For example, stride 40000 times height
        // 60000 is 2.4e9, which is more than Integer.MAX_VALUE.
        long bandLength = (long)(stride) * this.size.getHeight();
        BinaryStreamHelper.checkByteArrayLength(bandLength);

        byte[] array = new byte[(int) bandLength];
        fillFromStream(array);
        return array;
    }

    /**
     * Reads the pixel data.
     *
     * @return  byte array.
     */
    public abstract byte[] getData();

    /**
     * Writes the pixel data.
     *
     * @param array The pixel data.
     */
    public final void writePixels(byte[] array) {
        // The array must be exactly stride * height bytes. Shorter or longer arrays throw
        // ArgumentException.
        long arrayLength = (long)this.stride * this.size.getHeight();

        if (array.length != arrayLength) {
            throw new ArgumentException("Array length is not equal to image length.", "array");
        }

        // When this is true, the stream gets a copy, so later edits to the caller's array do not
        // reach it.
        if (isCloneRequired()) {
            array = TypeHelper.cast(array.clone(), byte[].class);
        }
        writeToStream(array);
    }

    public abstract void writeToStream(byte[] array);

    /**
     * Fills the buffer from the stream.
     *
     * @param array Output byte array.
     */
    public abstract void fillFromStream(byte[] array);
}
