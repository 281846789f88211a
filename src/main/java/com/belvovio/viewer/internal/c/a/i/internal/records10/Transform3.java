package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.bytes.PointF2;

/**
 * Offsets, angle, pen settings and start and end points, all stored without validation.
 */
public class Transform3 extends LabelSize {

    /**
     * Gets or sets offset on horizontal axes.
     */
    private float offsetX;

    public final float getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(float value) {
        offsetX = value;
    }

    /**
     * Gets or sets offset on vertical axes.
     */
    private float offsetY;

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(float value) {
        offsetY = value;
    }

    /**
     * Gets or sets the angle.
     */
    private float angle;

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float value) {
        angle = value;
    }

    private boolean visible;

    public final boolean getVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Gets or sets the color index.
     */
    private int colorIndex;

    public final int getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(int value) {
        colorIndex = value;
    }

    /**
     * Gets or sets the pen index.
     */
    private int penIndex;

    public final int getPenIndex() {
        return penIndex;
    }

    public final void setPenIndex(int value) {
        penIndex = value;
    }

    /**
     * Gets or sets the style.
     */
    private int style;

    public final int getStyle() {
        return style;
    }

    public final void setStyle(int value) {
        style = value;
    }

    /**
     * Gets or sets the width of stroke.
     */
    private float strokeWidth;

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final void setStrokeWidth(float value) {
        strokeWidth = value;
    }

    /**
     * Gets or sets the miter limit.
     */
    private float miterLimit;

    public final float getMiterLimit() {
        return miterLimit;
    }

    public final void setMiterLimit(float value) {
        miterLimit = value;
    }

    /**
     * Start point of path.
     */
    private PointF2 startPoint = new PointF2();

    public final PointF2 getStartPoint() {
        return startPoint;
    }

    /**
     * The argument's copyTo is called with the held start point. The field keeps its instance
     * rather than taking the argument's. A null argument throws.
     */
    public final void copyStartTo(PointF2 value) {
        value.copyTo(startPoint);
    }

    /**
     * End point of path.
     */
    private PointF2 endPoint = new PointF2();

    public final PointF2 getEndPoint() {
        return endPoint;
    }

    /**
     * As with copyStartTo, the held instance is passed to the argument's copyTo and is never
     * replaced.
     */
    public final void copyEndTo(PointF2 value) {
        value.copyTo(endPoint);
    }
}
