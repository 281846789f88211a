/*
 * Record holding a Rectangle2 matrix, an int flags, a float scaleX and scaleY, and a RenderState
 * brush. The matrix is created with the record and never reassigned, so getMatrix hands out the
 * live instance while copyMatrixTo passes it to the target's copyFrom. The no-argument constructor
 * passes code 83 to BaseRecord2; the other builds from an existing Element2.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.RenderState;

public final class RectRecord2 extends BaseRecord2 {
    private Rectangle2 matrix = new Rectangle2();
    private int flags;
    private float scaleX;
    private float scaleY;
    private RenderState brush;

    public RectRecord2(Element2 source) {
        super(source);
    }

    public RectRecord2() {
        super(83);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    public void copyMatrixTo(Rectangle2 target) {
        target.copyFrom(this.matrix);
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public void setScaleX(float value) {
        this.scaleX = value;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public void setScaleY(float value) {
        this.scaleY = value;
    }

    public RenderState getBrush() {
        return this.brush;
    }

    public void setBrush(RenderState value) {
        this.brush = value;
    }
}
