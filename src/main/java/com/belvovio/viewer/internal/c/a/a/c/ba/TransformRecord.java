/*
 * AbstractShape with left, right and top integer edges, each write-only. There is no bottom field.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class TransformRecord extends AbstractShape {
    private int left;
    public final void setLeft(int value) {
        this.left = value;
    }
    private int right;
    public final void setRight(int value) {
        this.right = value;
    }

    private int top;
    public final void setTop(int value) {
        this.top = value;
    }
}
