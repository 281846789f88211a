/*
 * Holds four float components, which the constructor assigns in order or the setters assign one at
 * a time, and compares two instances component by component with ByteStreamHelper.areEqual.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

public class FourFloats implements ConstructorLoader {
    private float first;
    private float second;
    private float third;
    private float fourth;

    public FourFloats(float first, float second, float third, float fourth) {
        setFirst(first);
        setSecond(second);
        setThird(third);
        setFourth(fourth);
    }

    /**
     * All four pairs must match. Evaluation runs first, second, third, then fourth and stops at
     * the first mismatch, and a null argument throws NullPointerException.
     */
    public static boolean equal(FourFloats r1, FourFloats r2) {
        return ByteStreamHelper.areEqual(r1.getFirst(), r2.getFirst()) && ByteStreamHelper.areEqual(r1.getSecond(), r2.getSecond()) &&
                ByteStreamHelper.areEqual(r1.getThird(), r2.getThird()) && ByteStreamHelper.areEqual(r1.getFourth(), r2.getFourth());
    }

    /**
     * Returns true when any single component pair differs, because it negates equal.
     */
    public static boolean notEqual(FourFloats r1, FourFloats r2) {
        return !FourFloats.equal(r1, r2);
    }

    public float getFirst() {
        return first;
    }

    public void setFirst(float value) {
        first = value;
    }

    public float getSecond() {
        return second;
    }

    public void setSecond(float value) {
        second = value;
    }

    public float getThird() {
        return third;
    }

    public void setThird(float value) {
        third = value;
    }

    public float getFourth() {
        return fourth;
    }

    public void setFourth(float value) {
        fourth = value;
    }
}
