/*
 * Mutable box of four double edges plus integer flags and kind, with width and height derived from
 * the edges.
 */
package com.belvovio.viewer.internal.psd.imageresources;

public final class BoundingBox {
    private double left;
    private double top;
    private double right;
    private double bottom;
    private int flags;
    private int kind;

    /**
     * A new box gets this kind value, while the edges and flags start at zero.
     */
    public BoundingBox() {
        // '#Pxl'
        this.setKind(592476268);
    }

    public final double getLeft() {
        return this.left;
    }

    public final void setLeft(double left1) {
        this.left = left1;
    }

    public final double getTop() {
        return this.top;
    }

    public final void setTop(double top1) {
        this.top = top1;
    }

    public final double getRight() {
        return this.right;
    }

    public final void setRight(double right1) {
        this.right = right1;
    }

    public final double getBottom() {
        return this.bottom;
    }

    public final void setBottom(double bottom1) {
        this.bottom = bottom1;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int value) {
        this.kind = value;
    }

    /**
     * Right minus left with no ordering check: left 10 and right 30 give 20, while left 30 and
     * right 10 give -20.
     */
    public final double getWidth() {
        return this.getRight() - this.getLeft();
    }

    /**
     * Bottom minus top, worked out the same way: top 5 and bottom 45 give 40.
     */
    public final double getHeight() {
        return this.getBottom() - this.getTop();
    }
}
