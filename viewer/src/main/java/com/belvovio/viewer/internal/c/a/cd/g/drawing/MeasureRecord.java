/*
 * Holds a float width and height plus an int layer. BindingRecord refers to this record as its
 * outline, and the setters accept any value, including negative or NaN sizes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class MeasureRecord extends Element2 {
    private float width;
    private float height;
    private int layer;

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    public final float getHeight() {
        return height;
    }

    public final void setHeight(float value) {
        height = value;
    }

    public final void setLayer(int value) {
        layer = value;
    }
}
