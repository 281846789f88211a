/*
 * Abstract fill pattern holding an integer value, a settable width and height, a fill byte, pixel
 * bytes and a readiness flag.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.brush;

import com.belvovio.viewer.internal.drawing7.Rectangle2;

public abstract class Pattern2 {
    private int value;

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public abstract int getWidth();

    public abstract void setWidth(int value);

    public abstract int getHeight();

    public abstract void setHeight(int value);

    /**
     * The rectangle starts at (0,0) with the current size.
     */
    public final Rectangle2 toRectangle() {
        return new Rectangle2(0, 0, getWidth(), getHeight());
    }

    public abstract byte getFillByte();

    public abstract byte[] getPixels();

    public abstract void setPixels(byte[] value);

    public abstract boolean isReady();
}
