/*
 * Wraps one float, set through the constructor or setValue, with static helpers that compare two
 * instances by that value through ByteStreamHelper.areEqual.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

public class FloatValue implements ConstructorLoader {
    private float value;

    public FloatValue(float fullValue) {
        setValue(fullValue);
    }

    public static boolean equalValues(FloatValue r1, FloatValue r2) {
        return ByteStreamHelper.areEqual(r1.getValue(), r2.getValue());
    }

    /**
     * This is the negation of equalValues, so the two always give opposite answers for the same
     * inputs.
     */
    public static boolean notEqualValues(FloatValue r1, FloatValue r2) {
        return !FloatValue.equalValues(r1, r2);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
