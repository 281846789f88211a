/*
 * Abstract raster description whose width, height, bit depth, data bytes and compression flag are
 * left to subclasses, except a depth value stored here; getBounds builds a rectangle at the origin
 * from the current width and height.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed;

import com.belvovio.viewer.internal.drawing3.Rectangle2;

abstract public class RasterSource {
    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    private int depth;

    abstract public int getWidth();

    abstract public void setWidth(int value);

    abstract public int getHeight();

    abstract public void setHeight(int value);

    public Rectangle2 getBounds() {
        return new Rectangle2(0, 0, getWidth(), getHeight());
    }

    abstract public byte getBitDepth();

    abstract public byte[] getData();

    abstract public void setData(byte[] value);

    abstract public boolean isCompressed();
}
