/*
 * Mutable set of drawing settings: width and height, visibility, an x and y offset, and fill and
 * stroke colors stored as packed ints. The class is abstract but declares no abstract methods. Its
 * setters store values without checks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.options2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PointF2;

import java.awt.Color;

public abstract class DrawingOptions {
    private float width;
    private float height;
    private boolean visible;
    private float offsetY;
    private float offsetX;
    private int fillColor;
    private int strokeColor;

    public DrawingOptions() {
        // Fill starts white and stroke black, as ARGB ints with full alpha from Color.getRGB; size
        // and offset start at 0 and visible starts false.
        this.fillColor = Color.WHITE.getRGB();
        this.strokeColor = Color.BLACK.getRGB();
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float value) {
        this.height = value;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public void setOffsetY(float value) {
        this.offsetY = value;
    }

    public PointF2 getOffset() {
        // Builds a new point on every call, so changing the returned point does not move the
        // stored offset.
        return new PointF2(this.offsetX, this.offsetY);
    }

    public void setOffset(PointF2 value) {
        // Copies both coordinates out of value; a null value throws NullPointerException.
        this.offsetY = value.getY();
        this.offsetX = value.getX();
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public void setOffsetX(float value) {
        this.offsetX = value;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public void setFillColor(int value) {
        this.fillColor = value;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public void setStrokeColor(int value) {
        this.strokeColor = value;
    }
}
