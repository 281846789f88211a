/*
 * Block record holding an abstract payload, four integer boundaries (left, top, right, bottom) and
 * an integer mode.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public final class PathRecord extends AbstractBlock {
    private AbstractPayload payload;
    /**
     * The boundaries are independent ints: no setter checks that left is at most right or top at
     * most bottom, so an inverted or empty box is kept exactly as given.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * The mode is a raw int with no range check.
     */
    private int mode;

    public final AbstractPayload getPayload() {
        return payload;
    }

    public final void setPayload(AbstractPayload value) {
        payload = value;
    }

    /// <summary>
    /// The left boundary.
    /// </summary>
    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    /// <summary>
    /// The top boundary.
    /// </summary>
    public final int getTop() {
        return top;
    }

    public final void setTop(int value) {
        top = value;
    }

    public final int getRight() {
        return right;
    }

    public final void setRight(int value) {
        right = value;
    }

    public final int getBottom() {
        return bottom;
    }

    public final void setBottom(int value) {
        bottom = value;
    }

    /// <summary>
    /// The mode.
    /// </summary>
    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }
}
