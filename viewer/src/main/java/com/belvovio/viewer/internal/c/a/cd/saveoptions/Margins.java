/*
 * Holds left, top, right and bottom margins as ints, each zero by default; the getters are final,
 * so subclasses cannot override them.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

public class Margins {
    private int left;
    private int top;
    private int right;
    private int bottom;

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
