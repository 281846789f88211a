package com.belvovio.viewer.internal.c.a.n.internal.locking;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntRectangle;

/**
 * Holds information about locking <see cref="Bitmap"/> into system memory.
 */
public class LockParameters {
    /**
     * There are no setters, and the constructor is package-private, so instances are created in
     * this package, as BitmapLocker.lock does.
     */
    private IntRectangle rectangle;
    private int mode;
    private int format;

    /**
     * Initializes a new instance of the <see cref="LockParameters"/> class.
     *
     * @param rectangle Locked area.
     * @param mode      Access mode.
     * @param format    Pixel format.
     */
    LockParameters(IntRectangle rectangle, int mode, int format) {
        this.rectangle = rectangle;
        this.mode = mode;
        this.format = format;
    }

    /**
     * Locked area.
     */
    public IntRectangle getRectangle() {
        return rectangle;
    }

    /**
     * Access mode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Pixel format.
     */
    public int getFormat() {
        return format;
    }
}
