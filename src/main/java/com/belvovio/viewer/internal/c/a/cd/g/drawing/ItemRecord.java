/*
 * Holds a ShapeRecord and an int mode, both stored unchecked; StyleRecord refers to this record as
 * its fill style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class ItemRecord extends Element2 {
    private int mode;
    private ShapeRecord shape;

    public final ShapeRecord getShape() {
        return shape;
    }

    public final void setShape(ShapeRecord value) {
        shape = value;
    }

    public final void setMode(int value) {
        mode = value;
    }
}
