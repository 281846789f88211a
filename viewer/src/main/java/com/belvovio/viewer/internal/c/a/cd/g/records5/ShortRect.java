/*
 * Stores four rectangle edges as shorts. The setters accept any combination, such as left 10 with
 * right 5, without swapping or rejecting it, and int values must be narrowed to short by the
 * caller first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class ShortRect extends BaseRecord {
    private short left;
    private short top;
    private short right;
    private short bottom;

    public short getLeft() {
        return left;
    }

    public void setLeft(short left) {
        this.left = left;
    }

    public short getTop() {
        return top;
    }

    public void setTop(short top) {
        this.top = top;
    }

    public short getRight() {
        return right;
    }

    public void setRight(short right) {
        this.right = right;
    }

    public short getBottom() {
        return bottom;
    }

    public void setBottom(short bottom) {
        this.bottom = bottom;
    }
}
