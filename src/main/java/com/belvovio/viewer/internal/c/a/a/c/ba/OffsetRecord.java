/*
 * AbstractShape holding integer x and y offsets, both write-only through setters.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class OffsetRecord extends AbstractShape {
    private int offsetX;


    public final void setOffsetX(int value) {
        this.offsetX = value;
    }


    private int offsetY;


    public final void setOffsetY(int value) {
        this.offsetY = value;
    }
}
