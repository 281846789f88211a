/*
 * A mutable width and height pair stored as longs; both start at zero, and the setters accept any
 * value without checks.
 */
package com.belvovio.viewer.internal.shapes3;

public class PageDimensions {
    private long width;
    private long height;

    public final long getWidth() {
        return this.width;
    }

    public final void setWidth(final long value) {
        this.width = value;
    }

    public final long getHeight() {
        return this.height;
    }

    public final void setHeight(final long value) {
        this.height = value;
    }
}
