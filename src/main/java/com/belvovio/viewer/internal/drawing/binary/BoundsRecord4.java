/*
 * Holds one record's values: a Rectangle2 matrix created with the record, an int alpha, two float
 * offsets and a RenderState pattern. The matrix is reached by reference or through copyMatrixTo,
 * and the other fields through getters and setters. The no-argument constructor passes code 84 to
 * BaseRecord2; the other builds from an existing Element2.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.RenderState;

public final class BoundsRecord4 extends BaseRecord2 {
    /**
     * Never reassigned, so every getMatrix caller shares this one instance.
     */
    private Rectangle2 matrix = new Rectangle2();
    private int alpha;
    private float offsetX;
    private float offsetY;
    private RenderState pattern;

    public BoundsRecord4(Element2 source) {
        super(source);
    }

    public BoundsRecord4() {
        super(84);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    public void copyMatrixTo(Rectangle2 target) {
        target.copyFrom(this.matrix);
    }

    public int getAlpha() {
        return this.alpha;
    }

    public void setAlpha(int value) {
        this.alpha = value;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public void setOffsetX(float value) {
        this.offsetX = value;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public void setOffsetY(float value) {
        this.offsetY = value;
    }

    public RenderState getPattern() {
        return this.pattern;
    }

    public void setPattern(RenderState value) {
        this.pattern = value;
    }
}
