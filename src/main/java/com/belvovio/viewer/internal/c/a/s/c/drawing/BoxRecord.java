/*
 * Keeps a box's float and integer layout values and its visibility flag behind plain accessors
 * that store any value unchecked. It also owns a start point and an anchor point, which it exposes
 * only through copy methods.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.drawing9.PointF2;

public class BoxRecord extends Unit2 {
    private PointF2 start;
    private PointF2 anchor;
    private float scaleX;
    private float scaleY;
    private float margin;
    private boolean visible;
    private int left;
    private int top;
    private int right;
    private float gap;
    private float padding;

    /**
     * Both points are allocated here, so the copy methods always pass a non-null point, and no
     * member replaces either field afterwards.
     */
    public BoxRecord() {
        this.start = new PointF2();
        this.anchor = new PointF2();
    }

    public final float getScaleX() {
        return this.scaleX;
    }

    public final void setScaleX(float value) {
        this.scaleX = value;
    }

    public final float getScaleY() {
        return this.scaleY;
    }

    public final void setScaleY(float value) {
        this.scaleY = value;
    }

    public final float getMargin() {
        return this.margin;
    }

    public final void setMargin(float value) {
        this.margin = value;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    public final int getRight() {
        return this.right;
    }

    public final void setRight(int value) {
        this.right = value;
    }

    /**
     * gap has no getter in this class, so it can only be written here.
     */
    public final void setGap(float value) {
        this.gap = value;
    }

    public final float getPadding() {
        return this.padding;
    }

    public final void setPadding(float value) {
        this.padding = value;
    }

    /**
     * Passes this record's own start point to value.copyTo, so the direction of the copy is
     * whatever PointF2.copyTo defines. The field keeps the same object.
     */
    public final void copyStartTo(PointF2 value) {
        value.copyTo(this.start);
    }

    /**
     * Follows the same pattern as copyStartTo, for the anchor point.
     */
    public final void copyAnchorTo(PointF2 value) {
        value.copyTo(this.anchor);
    }
}
