/*
 * Holds two double values, set through the constructor or the setters, and compares pairs with
 * static helpers: equal checks first and then second through ByteStreamHelper.areEqual, and
 * notEqual returns its negation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

public class DoublePair implements ConstructorLoader {
    private double first;
    private double second;

    public DoublePair(double first, double second) {
        setFirst(first);
        setSecond(second);
    }

    /**
     * Both components must match, and && stops at the first mismatch, so second is not compared
     * when first differs. A null argument throws NullPointerException at the getter call.
     */
    public static boolean equal(DoublePair r1, DoublePair r2) {
        return ByteStreamHelper.areEqual(r1.getFirst(), r2.getFirst()) &&
                ByteStreamHelper.areEqual(r1.getSecond(), r2.getSecond());
    }

    public static boolean notEqual(DoublePair r1, DoublePair r2) {
        return !DoublePair.equal(r1, r2);
    }

    public double getFirst() {
        return first;
    }

    public void setFirst(double value) {
        first = value;
    }

    public double getSecond() {
        return second;
    }

    public void setSecond(double value) {
        second = value;
    }
}
