/*
 * Six float measures (left, top, right, bottom, depth and scale), each defaulting to 0 and freely
 * settable.
 */
package com.belvovio.viewer.internal.model;

/**
 * FullState.meta refers to a Metrics, and FullState copies share that same instance, so a setter
 * call here is seen by both.
 */
public class Metrics {

    /**
     * No setter validates its input, so right below left or a zero scale is stored as given.
     */
    private float left;

    public final float getLeft() {
        return left;
    }

    public final void setLeft(float left) {
        this.left = left;
    }

    private float top;

    public final float getTop() {
        return top;
    }

    public final void setTop(float top) {
        this.top = top;
    }

    private float right;

    public final float getRight() {
        return right;
    }

    public final void setRight(float right) {
        this.right = right;
    }

    private float bottom;

    public final float getBottom() {
        return bottom;
    }

    public final void setBottom(float bottom) {
        this.bottom = bottom;
    }

    private float depth;

    public final float getDepth() {
        return depth;
    }

    public final void setDepth(float depth) {
        this.depth = depth;
    }

    private float scale;

    public final float getScale() {
        return scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

}
