/*
 * Holds four double edges and an int flags value. Width and height are not stored but derived from
 * the edges on each call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

public final class RectBounds {
    private double left;
    private double top;
    private double right;
    private double bottom;
    private int flags;

    public final double getLeft() {
        return left;
    }

    public final void setLeft(double left) {
        this.left = left;
    }

    public final double getTop() {
        return top;
    }

    public final void setTop(double top) {
        this.top = top;
    }

    public final double getRight() {
        return right;
    }

    public final void setRight(double right) {
        this.right = right;
    }

    public final double getBottom() {
        return bottom;
    }

    public final void setBottom(double bottom) {
        this.bottom = bottom;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * There is no ordering check: left 2 and right 5 give width 3, but swapped edges give a
     * negative width.
     */
    public final double getWidth() {
        return getRight() - getLeft();
    }

    public final double getHeight() {
        return getBottom() - getTop();
    }
}
