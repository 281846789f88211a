/*
 * Holds the stroke parameters a pen is built from: dash pattern, cap, join, line width, miter
 * limit and flatness, plus a copy that duplicates the dash pattern.
 */
package com.belvovio.viewer.internal.c.a.i.internal.state2;

public class StrokeStyle {
    private DashPattern dash;
    private int cap;
    private int join;
    private float lineWidth;
    private double miterLimit;
    private float flatness;

    /**
     * Defaults are an empty dash, cap 0 and join 0 (BUTT and MITER in LineCap and LineJoin), miter
     * limit 1.0 and flatness 10. lineWidth keeps the field default of 0.
     */
    public StrokeStyle() {
        this.dash = new DashPattern();
        this.cap = 0;
        this.join = 0;
        this.miterLimit = 1.0D;
        this.flatness = 10.0F;
    }

    public final DashPattern getDash() {
        return this.dash;
    }

    public final void setDash(DashPattern value) {
        this.dash = value;
    }

    public final int getCap() {
        return this.cap;
    }

    public final void setCap(int value) {
        this.cap = value;
    }

    public final int getJoin() {
        return this.join;
    }

    public final void setJoin(int value) {
        this.join = value;
    }

    public final float getLineWidth() {
        return this.lineWidth;
    }

    public final void setLineWidth(float value) {
        this.lineWidth = value;
    }

    public final double getMiterLimit() {
        return this.miterLimit;
    }

    public final void setMiterLimit(double value) {
        this.miterLimit = value;
    }

    public final float getFlatness() {
        return this.flatness;
    }

    public final void setFlatness(float value) {
        this.flatness = value;
    }

    public final StrokeStyle copy() {
        StrokeStyle style = new StrokeStyle();
        // DashPattern.copy makes a new pattern with a cloned array, so editing one style's dash
        // leaves the other alone; a null dash stays null.
        style.dash = this.dash == null ? null : this.dash.copy();
        style.cap = this.cap;
        style.join = this.join;
        style.lineWidth = this.lineWidth;
        style.miterLimit = this.miterLimit;
        style.flatness = this.flatness;
        return style;
    }
}
