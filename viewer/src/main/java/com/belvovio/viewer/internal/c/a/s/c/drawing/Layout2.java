/*
 * Element2 with an integer width and height stored unchecked, so zero or negative sizes are kept;
 * Path2 holds arrays of these as segments.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Layout2 extends Element2 {
    private int width;
    private int height;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }
}
