/*
 * Keeps a shape's integer edges and counters, a Bundle source and a fill rectangle that the record
 * owns. The fill is created in the constructor and never replaced, so getFill returns the live
 * object that callers can change. copyFillTo goes through RectangleF2.copyTo instead.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.drawing9.RectangleF2;

public final class ShapeRecord extends Node2 {
    private RectangleF2 fill;
    private int left;
    private int count;
    private int top;
    private int right;
    private int size;
    private int bottom;
    private Bundle source;

    public ShapeRecord() {
        this.fill = new RectangleF2();
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final Bundle getSource() {
        return this.source;
    }

    public final void setSource(Bundle value) {
        this.source = value;
    }

    public final RectangleF2 getFill() {
        return this.fill;
    }

    /**
     * Passes the owned fill to value.copyTo, so the copy direction follows RectangleF2.copyTo and
     * the fill object stays the same.
     */
    public final void copyFillTo(RectangleF2 value) {
        value.copyTo(this.fill);
    }

    /**
     * left and top can be set but have no getters here, while right and bottom have both.
     */
    public final void setLeft(int value) {
        this.left = value;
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

    public final int getBottom() {
        return this.bottom;
    }

    public final void setBottom(int value) {
        this.bottom = value;
    }
}
