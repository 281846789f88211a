/*
 * A mutable holder of integer layout values with no checks and no computed members.
 */
package com.belvovio.viewer.internal.pdf.content;

public final class LayoutMetrics {

    /**
     * Every field starts at 0 and changes only through its own setter. No value is derived from
     * another, so setting left and right does not update width.
     */
    private int x;
    private int y;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int width;
    private int height;
    private int depth;

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getLeft() {
        return this.left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return this.right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return this.bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
