/*
 * Stores a mode integer and three long bounds named left, top and right. It offers plain accessors
 * and value equality over all four fields, and no method validates the values or relates them to
 * one another.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class ClipBounds extends PairOperandsB {
    private int mode;
    private long left;
    private long top;
    private long right;

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }

    public final long getLeft() {
        return left;
    }

    public final void setLeft(long value) {
        left = value;
    }

    public final long getTop() {
        return top;
    }

    public final void setTop(long value) {
        top = value;
    }

    public final long getRight() {
        return right;
    }

    public final void setRight(long value) {
        right = value;
    }

    protected final boolean equalsFields(ClipBounds other) {
        return mode == other.mode && left == other.left && top == other.top && right == other.right;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;

        }

        // The runtime types must match exactly, so an instance is never equal to an object of a
        // subclass, even when the shared fields agree.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;

        }
        return equalsFields((ClipBounds) obj);
    }

    @Override
    public int hashCode() {
        // Each long is cast to int, which keeps only its low 32 bits. Values that differ only
        // above that hash alike, and equality still tells them apart.
        return ((((mode * 397) ^ (int) left) * 397 ^ (int) top) * 397) ^ (int) right;
    }
}
