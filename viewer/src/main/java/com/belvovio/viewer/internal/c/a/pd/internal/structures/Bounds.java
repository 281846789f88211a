/*
 * Holds four float edges and an int order, each with a plain getter and setter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structures;

/**
 * No rule keeps left at or below right or orders top and bottom. Unlike the other structures here,
 * it has no toString override, so it prints with Object's default.
 */
public class Bounds {
    private float left;
    private float top;
    private float right;
    private float bottom;
    private int order;

    public final float getLeft() {
        return this.left;
    }

    public final void setLeft(float left) {
        this.left = left;
    }

    public final float getTop() {
        return this.top;
    }

    public final void setTop(float top) {
        this.top = top;
    }

    public final float getRight() {
        return this.right;
    }

    public final void setRight(float right) {
        this.right = right;
    }

    public final float getBottom() {
        return this.bottom;
    }

    public final void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public final int getOrder() {
        return this.order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }
}
