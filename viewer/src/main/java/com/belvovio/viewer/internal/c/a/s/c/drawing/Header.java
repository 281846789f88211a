/*
 * Frame holding left, top and right integers through setters only; no relation between them is
 * checked.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Header extends Frame {
    private int left;
    private int top;
    private int right;

    public final void setLeft(int value) {
        this.left = value;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    public final void setRight(int value) {
        this.right = value;
    }
}
