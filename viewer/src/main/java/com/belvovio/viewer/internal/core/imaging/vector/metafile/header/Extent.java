/*
 * Holds a data offset and length with a position and size stored as shorts; all are set in the
 * constructor and exposed only through getters, so an instance does not change after creation.
 */
package com.belvovio.viewer.internal.core.imaging.vector.metafile.header;

public class Extent {
    private int offset;
    private int length;
    private short x;
    private short y;
    private short width;
    private short height;

    public Extent(int offset, int length, short x, short y, short width, short height) {
        this.offset = offset;
        this.length = length;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public short getX() {
        return x;
    }

    public short getY() {
        return y;
    }

    public short getWidth() {
        return width;
    }
}
