/*
 * Pairs an ItemRecord fill style with a PathRecord stroke style, each of which wraps a
 * ShapeRecord; CellLayout refers to this record as its style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class StyleRecord extends Element2 {
    private ItemRecord fillStyle;
    private PathRecord strokeStyle;

    public final ItemRecord getFillStyle() {
        return fillStyle;
    }

    public final void setFillStyle(ItemRecord value) {
        fillStyle = value;
    }

    public final PathRecord getStrokeStyle() {
        return strokeStyle;
    }

    public final void setStrokeStyle(PathRecord value) {
        strokeStyle = value;
    }
}
