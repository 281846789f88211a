/*
 * Stroke settings: flag bit 14 reads as stroked and bit 15 as filled. On top of those it adds a
 * fill mode, a stroke width checked against negatives, an unchecked miter limit, and a dash
 * pattern held in a RectangleF2 allocated once at construction.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public final class StrokeRecord2 extends CommandBase {
    private int fillMode;
    private float strokeWidth;
    private float miterLimit;
    /**
     * Never reassigned, so getDashPattern always returns the same instance.
     */
    private RectangleF2 dashPattern = new RectangleF2();

    public StrokeRecord2(BaseRecord source) {
        super(source);
    }

    public boolean isStroked() {
        return this.isFlagSet(14);
    }

    public boolean isFilled() {
        return this.isFlagSet(15);
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public void setStrokeWidth(float value) {
        // Widths below zero throw ArgumentOutOfRangeException2, while zero is stored. NaN also
        // passes, since NaN < 0.0 is false.
        if ((double)value < 0.0D) {
            throw new ArgumentOutOfRangeException2("value");
        } else {
            this.strokeWidth = value;
        }
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    public void setMiterLimit(float value) {
        this.miterLimit = value;
    }

    public RectangleF2 getDashPattern() {
        return this.dashPattern;
    }

    /**
     * Calls copyTo on the argument with this record's dash pattern as target; a null argument
     * throws NullPointerException.
     */
    public void copyDashPatternTo(RectangleF2 dashPattern) {
        dashPattern.copyTo(this.dashPattern);
    }

    public int getFillMode() {
        return this.fillMode;
    }

    public void setFillMode(int value) {
        this.fillMode = value;
    }
}
