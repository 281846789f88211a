/*
 * Mutable holder, built on ColorBlend, for seven float placement values: left, top, right, bottom,
 * width, height and angle. Each starts at 0, and each setter stores its argument as given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

public abstract class PdfFloatSettings extends ColorBlend {

    /**
     * The fields are independent of each other: setting left and right does not change width, and
     * no setter checks ranges.
     */
    private float left = 0;
    private float top = 0;
    private float right = 0;
    private float bottom = 0;
    private float width = 0;
    private float height = 0;
    private float angle = 0;

    public float getLeft() { return left; }

    public void setLeft(float left) { this.left = left; }

    public float getTop() { return top; }

    public void setTop(float top) { this.top = top; }

    public float getRight() { return right; }

    public void setRight(float value) { right = value; }

    public float getBottom() { return bottom; }

    public void setBottom(float bottom) { this.bottom = bottom; }

    public float getWidth() { return width; }

    public void setWidth(float width) { this.width = width; }

    public float getHeight() { return height; }

    public void setHeight(float height) { this.height = height; }

    public float getAngle() { return angle; }

    public void setAngle(float angle) { this.angle = angle; }

}
