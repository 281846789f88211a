/*
 * Mutable set of stroke settings: color, width, cap, join, dash mode, dash array and offset, miter
 * limit and blend mode. The constructors chain, each adding settings on top of the previous one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import java.awt.Color;

public class StrokeStyle {

    private Color color;
    /**
     * The defaults are width 1, miter limit 10 and an empty dash array, with every int code at 0.
     */
    private float width = 1;
    private int cap = 0;
    private float miterLimit = 10;
    private int join = 0;
    private int dash = 0;
    private float[] dashArray = new float[0];
    private float dashOffset = 0;
    private int blendMode = 0;

    public StrokeStyle(Color color) {
        this.color = color;
    }

    public StrokeStyle(Color color, float width) {

        this(color);
        this.width = width;
    }

    /**
     * Parameters come in the order join, dash, cap. Swapping them at a call site still compiles
     * because all three are ints.
     */
    public StrokeStyle(Color color, float width, int join, int dash, int cap) {

        this(color, width);

        this.cap = cap;
        this.join = join;
        this.dash = dash;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getCap() {
        return cap;
    }

    public void setCap(int cap) {
        this.cap = cap;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    public int getJoin() {
        return join;
    }

    public void setJoin(int join) {
        this.join = join;
    }

    public int getDash() {
        return dash;
    }

    public void setDash(int dash) {
        this.dash = dash;
    }

    /**
     * Returns the stored array itself, so changes made by the caller also change this style.
     */
    public float[] getDashArray() {
        return dashArray;
    }

    /**
     * Stores the reference passed in. Miter limit, dash array, dash offset and blend mode can only
     * be changed through their setters.
     */
    public void setDashArray(float[] dashArray) {
        this.dashArray = dashArray;
    }

    public float getDashOffset() {
        return dashOffset;
    }

    public void setDashOffset(float dashOffset) {
        this.dashOffset = dashOffset;
    }

    public int getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }
}
