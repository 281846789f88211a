/*
 * Holds an immutable rectangle as four int edges. The constructor stores the values as given, with
 * no ordering check between left/right or top/bottom.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

public class Rectangle2 {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public Rectangle2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final int getLeft() {
        return left;
    }

    public final int getTop() {
        return top;
    }

    public final int getRight() {
        return right;
    }

    public final int getBottom() {
        return bottom;
    }

}
