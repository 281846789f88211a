package com.belvovio.viewer.internal.c.a.pd.internal.bitmap;

/**
 * Common fields of every DIB header variant. The size constants are byte lengths that the parsers
 * compare against the buffer length to choose which fields to read.
 */
public abstract class BitmapHeaderBase {
    /**
     * Size of header for 12 bytes.
     */
    public static final int CORE_HEADER_SIZE = 12;

    /**
     * Size of header of 16 bytes.
     */
    public static final int OS2_HEADER_SIZE = 16;

    /**
     * Size of header of 64 bytes.
     */
    public static final int OS2_V2_HEADER_SIZE = 64;

    /**
     * Standard Bitmap Header
     */
    public static final int INFO_HEADER_SIZE = 40;

    /**
     * Bitmap v2 Header
     */
    public static final int V2_HEADER_SIZE = 52;

    /**
     * Bitmap v3 Header
     */
    public static final int V3_HEADER_SIZE = 56;

    /**
     * Bitmap v4 Header
     */
    public static final int V4_HEADER_SIZE = 108;

    /**
     * Bitmap v5 Header
     */
    public static final int V5_HEADER_SIZE = 124;

    /**
     * Kept as long so the unsigned 32-bit size from the file cannot turn negative.
     */
    private long headerSize;
    private int width;
    private int height;
    private int planes;
    /**
     * Stored as int, but written as an unsigned 16-bit field.
     */
    private int bitsPerPixel;

    /**
     * Gets the Header size.
     *
     * @return Header size.
     */
    public long getHeaderSize() {
        return headerSize;
    }

    /**
     * Sets the header size.
     *
     * @param value Header size to set.
     */
    public void setHeaderSize(long value) {
        headerSize = value;
    }

    /**
     * Gets the width of the image.
     *
     * @return The width of the main DIB image.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the width of the image.
     *
     * @param value The width value to set.
     */
    public void setWidth(int value) {
        width = value;
    }

    /**
     * Gets the height of the DIB
     *
     * @return Height of the DIB.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets the height of the DIB
     *
     * @param value Height of the DIB to set.
     */
    public void setHeight(int value) {
        height = value;
    }

    /**
     * Gets the number of planes for the target device.
     *
     * @return Number of planes for the target device.
     */
    public int getPlanes() {
        return planes;
    }

    /**
     * Sets the number of planes for the target device.
     *
     * @param value Number of planes for the target device to set.
     */
    public void setPlanes(int value) {
        planes = value;
    }

    /**
     * Gets the bits per pixel value of the DIB.
     *
     * @return Bits per pixel value of the DIB.
     */
    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Sets the bits per pixel value of the DIB.
     *
     * @param value Bits per pixel value to set.
     */
    public void setBitsPerPixel(int value) {
        bitsPerPixel = value;
    }
}
