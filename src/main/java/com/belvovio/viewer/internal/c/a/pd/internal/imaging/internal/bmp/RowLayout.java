/*
 * Value object filled by BitmapRowReader.getRowLayout. offset is the stream position of the first
 * row, stride is the signed step between rows and width is the byte count per row. height holds
 * the bit remainder within the first byte, and padding the bytes the rectangle itself spans. The
 * copy constructor, copyTo, duplicate and Clone each copy all six fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.CloneableBase;

public class RowLayout extends CloneableBase {

    long offset;
    long stride;
    int width;
    int height;
    boolean topDown;
    int padding;

    public RowLayout() {
    }

    /**
     * A null layout throws NullPointerException.
     */
    public RowLayout(RowLayout layout) {
        this.offset = layout.offset;
        this.stride = layout.stride;
        this.width = layout.width;
        this.height = layout.height;
        this.topDown = layout.topDown;
        this.padding = layout.padding;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Compares all six fields, as copyTo copies them.
     */
    private boolean matches(RowLayout other) {
        return other.offset == this.offset
                && other.stride == this.stride
                && other.width == this.width
                && other.height == this.height
                && other.topDown == this.topDown
                && other.padding == this.padding;
    }

    public void copyTo(RowLayout copy) {
        copy.offset = offset;
        copy.stride = stride;
        copy.width = width;
        copy.height = height;
        copy.topDown = topDown;
        copy.padding = padding;
    }

    public RowLayout duplicate() {
        return new RowLayout(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof RowLayout)) {
            return false;
        }

        return matches((RowLayout) obj);
    }

    @Override
    public int hashCode() {
        // Uses only offset, topDown and stride; objects equal under matches share these, so they
        // hash alike.
        return (int) (offset ^ (topDown ? 1 : 0) ^ stride);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object t) {
        // Any argument that is not a RowLayout throws ClassCastException.
        copyTo((RowLayout) t);
    }
}
