package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageio;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;

/**
 * Package-private container for one block of image data. Sizes, strides, offsets and capacity are
 * stored as given and are never compared with the lengths of the arrays they describe.
 */
class ImageBlock {

    /**
     * The long of columnStart
     */
    private long columnStart;

    /**
     * The long of rowStart
     */
    private long rowStart;

    /**
     * The long of size
     */
    private long size;

    /**
     * The array of pixels
     */
    private byte[] pixels;

    /**
     * The array of mask
     */
    private byte[] mask;

    /**
     * The long of stride
     */
    private long stride;

    /**
     * The palette buffer
     */
    private ByteRegionBuffer palette;

    /**
     * The long of checksum
     */
    private long checksum;

    /**
     * The array of data
     */
    private byte[] data;

    /**
     * The long of capacity
     */
    private long capacity;

    /**
     * Gets the long of columnStart
     *
     * @return Returns the long
     */
    public long getColumnStart() {
        return columnStart;
    }

    /**
     * Sets the long of columnStart
     *
     * @param value
     *            The new value
     */
    public void setColumnStart(long value) {
        columnStart = value;
    }

    /**
     * Gets the long of rowStart
     *
     * @return Returns the long
     */
    public long getRowStart() {
        return rowStart;
    }

    /**
     * Sets the long of rowStart
     *
     * @param value
     *            The new value
     */
    public void setRowStart(long value) {
        rowStart = value;
    }

    /**
     * Gets the long of size
     *
     * @return Returns the long
     */
    public long getSize() {
        return size;
    }

    /**
     * Sets the long of size
     *
     * @param value
     *            The new value
     */
    public void setSize(long value) {
        size = value;
    }

    /**
     * Gets the array of pixels
     *
     * @return Returns an instance of array
     */
    public byte[] getPixels() {
        return pixels;
    }

    /**
     * Sets the array of pixels
     *
     * @param value
     *            The new value
     */
    public void setPixels(byte[] value) {
        // Stored by reference, like every array setter here. A caller that keeps the array and
        // writes into it changes this block's pixels.
        pixels = value;
    }

    /**
     * Gets the array of mask
     *
     * @return Returns an instance of byte[]
     */
    public byte[] getMask() {
        return mask;
    }

    /**
     * Sets the array of mask
     *
     * @param value
     *            The new value
     */
    public void setMask(byte[] value) {
        mask = value;
    }

    /**
     * Gets the long of stride
     *
     * @return Returns the long
     */
    public long getStride() {
        return stride;
    }

    /**
     * Sets the long of stride
     *
     * @param value
     *            The new value
     */
    public void setStride(long value) {
        // Nothing ties this value to pixels.length, so code that walks rows cannot assume that
        // stride times row count fits the array.
        stride = value;
    }

    /**
     * Gets the palette buffer
     *
     * @return Returns the palette buffer
     */
    public final ByteRegionBuffer getPalette() {
        // The only final accessor, so a subclass in this package can override every accessor
        // except this one.
        return palette;
    }

    /**
     * Sets the palette buffer
     *
     * @param value
     *            The new value
     */
    public void setPalette(ByteRegionBuffer value) {
        // Stored by reference, so the block and the caller share one buffer object.
        palette = value;
    }

    /**
     * Gets the long of checksum
     *
     * @return Returns the long
     */
    public long getChecksum() {
        return checksum;
    }

    /**
     * Sets the long of checksum
     *
     * @param value
     *            The new value
     */
    public void setChecksum(long value) {
        checksum = value;
    }

    /**
     * Gets the array of data
     *
     * @return Returns an instance of array
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Sets the array of data
     *
     * @param value
     *            The new value
     */
    public void setData(byte[] value) {
        data = value;
    }

    /**
     * Gets the long of capacity
     *
     * @return Returns the long
     */
    public long getCapacity() {
        return capacity;
    }

    /**
     * Sets the long of capacity
     *
     * @param value
     *            The new value
     */
    public void setCapacity(long value) {
        capacity = value;
    }
}
