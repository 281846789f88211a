/*
 * Mutable holder of four int fields with copy, clone and value equality; both clone and Clone
 * return a fresh copy.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class IntQuad extends com.belvovio.viewer.internal.collections2.TypedBase {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public void copyTo(IntQuad target) {
        if (target == null) {
            target = new IntQuad();
        }


        target.left = left;
        target.top = top;
        target.right = right;
        target.bottom = bottom;


    }


    /**
     * Returns a new instance holding the same four values; clone and Clone both rely on it.
     */
    public IntQuad copy() {
        IntQuad dest = new IntQuad();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(IntQuad obj) {
        return obj.left == left && obj.top == top && obj.right == right &&
                obj.bottom == bottom;
    }

    /**
     * Equal when obj is a non-null IntQuad with the same four field values; an identical reference
     * returns true at once.
     */
    @Override
    public boolean equals(Object obj) {
        if (com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils.areIdentical(null, obj)) {
            return false;
        }
        if (com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils.areIdentical(this, obj)) {
            return true;
        }
        if (!(obj instanceof IntQuad)) {
            return false;
        }

        return isEqualTo((IntQuad) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }


}
