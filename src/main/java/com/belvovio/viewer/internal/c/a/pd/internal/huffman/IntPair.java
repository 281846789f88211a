/*
 * Mutable pair of int fields with value equality; copy, clone, Clone and CloneTo all go through
 * copyTo, which overwrites both fields of the target.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.huffman;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

class IntPair extends CloneableBase {
    public int numerator;
    public int denominator;

    public IntPair() {
    }

    public void copyTo(IntPair pixel) {
        pixel.numerator = this.numerator;
        pixel.denominator = this.denominator;
    }

    public IntPair copy() {
        IntPair pixel = new IntPair();
        this.copyTo(pixel);
        return pixel;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean matches(IntPair pixel) {
        return pixel.numerator == this.numerator && pixel.denominator == this.denominator;
    }

    /**
     * With assertions enabled a null argument fails the assert; otherwise null returns false, and
     * another IntPair is equal when both fields match.
     */
    @Override
    public boolean equals(Object obj) {
        assert (obj != null);
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof IntPair)) {
            return false;
        }
        return this.matches((IntPair) obj);
    }

    /**
     * o1 must be non-null, since equals is called on it.
     */
    public static boolean equal(IntPair o1, IntPair o2) {
        return o1.equals(o2);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * obj must be an IntPair, or the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object obj) {
        this.copyTo((IntPair) obj);
    }
}
