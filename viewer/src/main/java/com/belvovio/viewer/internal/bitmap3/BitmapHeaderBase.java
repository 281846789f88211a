/*
 * Holds the header size, width, height, plane count and bit count shared by the header variants,
 * as plain fields whose getters and setters do no checks. Subclass parsers and writers set and
 * read them only through these accessors, and values are stored as given, including negative
 * heights.
 */
package com.belvovio.viewer.internal.bitmap3;

public abstract class BitmapHeaderBase {
    private long headerSize;
    private int width;
    private int height;
    private int planes;
    private int bitCount;

    public long getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(long value) {
        headerSize = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getPlanes() {
        return planes;
    }

    public void setPlanes(int value) {
        planes = value;
    }

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int value) {
        bitCount = value;
    }
}
