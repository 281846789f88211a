package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Provides encoding / decoding capabilities for image data.
 */
public abstract class ImageDataBuffer
{
    private Size2 size;
    private int bitsPerPixel;
    private int rowBytes;

    /**
     * Initializes a new instance of the {@link ImageDataBuffer} class.
     *
     * @param size The size.
     * @param bitsPerPixel The bits per pixel.
     */
    protected ImageDataBuffer(Size2 size, int bitsPerPixel)
    {
        // Size and row length are fixed here; their setters are private, so every later length
        // check uses these values.
        this.setSize(size);
        this.setBitsPerPixel(bitsPerPixel);
        this.setRowBytes(PsdStreamHelper.getRowByteCount(size, bitsPerPixel));
    }

    /**
     * Gets the bits per pixel.
     *
     * @return The bits per pixel.
     */
    public final int getBitsPerPixel()
    {
        return bitsPerPixel;
    }

    /**
     * Sets the bits per pixel.
     *
     * @param value The bits per pixel.
     */
    private void setBitsPerPixel(int value)
    {
        bitsPerPixel = value;
    }

    /**
     * Gets the size of one row of image data in bytes.
     *
     * @return The size of one row of image data in bytes.
     */
    public final int getRowBytes()
    {
        return rowBytes;
    }

    /**
     * Sets the size of one row of image data in bytes.
     *
     * @param value The size of one row of image data in bytes.
     */
    private void setRowBytes(int value)
    {
        rowBytes = value;
    }

    /**
     * Gets the size.
     *
     * @return The size.
     */
    public final Size2 getSize()
    {
        return size;
    }

    /**
     * Sets the size.
     *
     * @param value The size.
     */
    private void setSize(Size2 value)
    {
        size = value;
    }

    /**
     * Gets a value indicating whether [calls copies input].
     *
     * @return True if calls copies input.
     */
    protected abstract boolean copiesInput();

    /**
     * Reads image pixels into buffer.
     *
     * @return Image pixels.
     */
    public byte[] readPixels()
    {
        // The long product is validated before the int cast, so 50000 rows of 50000 bytes cannot
        // wrap into a negative length.
        long bytesNeeded = (long)this.getRowBytes() * this.getSize().getHeight();
        PsdStreamHelper.validateArrayLength(bytesNeeded);
        byte[] data = new byte[(int)bytesNeeded];
        this.decodeInto(data);
        return data;
    }

    /**
     * Finishes this instance.
     *
     * @return Finished object.
     */
    public abstract byte[] finish();

    /**
     * Stores pixel data into buffer.
     *
     * @param array The pixel data.
     */
    public final void setPixels(byte[] array)
    {
        long bytesNeeded = (long)this.getRowBytes() * this.getSize().getHeight();

        // Input must be exactly one image: rowBytes times height, with rows packed and no padding.
        if (array.length != bytesNeeded)
        {
            throw new ArgumentException("Array length is not equal to image length.", "array");
        }

        // Subclasses reporting true rewrite the array in place while encoding, so the clone leaves
        // the caller's array unchanged.
        if (this.copiesInput())
        {
            array = TypeHelper.cast(array.clone(), byte[].class);
        }

        this.encodeFrom(array);
    }

    /**
     * Encodes the specified data.
     *
     * @param data The data.
     */
    abstract void encodeFrom(byte[] data);

    /**
     * Decodes image data into specified buffer.
     *
     * @param buffer The buffer.
     */
    public abstract void decodeInto(byte[] buffer);
}
