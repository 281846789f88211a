/*
 * Brush record holding kind and index codes, a TransformRecord palette, a RectangleF2 named
 * matrix, and integer origin and extent pairs. The rectangle is an instance owned by the record;
 * setMatrix fills it by copyTo, while getMatrix returns that same instance.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;

public final class ShapeTable extends AbstractBrush {

    private int kind;
    private int index;
    private TransformRecord palette;
    /**
     * Because getMatrix hands out this object, changes made through it alter the record directly.
     */
    private RectangleF2 matrix = new RectangleF2();
    private int originX;
    private int originY;
    private int extentX;
    private int extentY;

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int value) {
        this.kind = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final TransformRecord getPalette() {
        return this.palette;
    }

    public final void setPalette(TransformRecord value) {
        this.palette = value;
    }

    public final RectangleF2 getMatrix() {
        return this.matrix;
    }

    /**
     * Keeps the existing field reference; a null argument throws NullPointerException.
     */
    public final void setMatrix(RectangleF2 value) {
        value.copyTo(this.matrix);
    }

    /**
     * The origin has setters only, while the extent below has both getters and setters.
     */
    public final void setOriginX(int value) {
        this.originX = value;
    }

    public final void setOriginY(int value) {
        this.originY = value;
    }

    public final int getExtentX() {
        return this.extentX;
    }

    public final void setExtentX(int value) {
        this.extentX = value;
    }

    public final int getExtentY() {
        return this.extentY;
    }

    public final void setExtentY(int value) {
        this.extentY = value;
    }
}
