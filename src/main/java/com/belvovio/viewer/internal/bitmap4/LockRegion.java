/*
 * Holds a rectangle together with two integers captured at lock time. It has no setters, and its
 * constructor is package-private, so only code in this package can create one.
 */
package com.belvovio.viewer.internal.bitmap4;

import com.belvovio.viewer.internal.c.a.e.a.graphics.IntRectangle;

public class LockRegion {
    private IntRectangle source;
    private int width;
    private int height;

    LockRegion(IntRectangle source, int width, int height) {
        this.source = source;
        this.width = width;
        this.height = height;
    }

    public IntRectangle getSource() {
        return this.source;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
