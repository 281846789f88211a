/*
 * Builds float arrays prefilled with a Float default; a Double or Integer default is ignored
 * rather than narrowed, and null leaves the zero fill.
 */
package com.belvovio.viewer.internal.c.a.cd.g.arrays2;

import java.util.Arrays;

class FloatArrayFactory implements ArrayFactories.ArrayFactory {

    @Override
    public Object create(int length, Object defaultElementValue) {
        float[] result = new float[length];
        if (defaultElementValue instanceof Float) {
            float value = ((Float)defaultElementValue).floatValue();
            // NaN compares unequal to 0.0f and is filled; a zero default needs no pass because new
            // float arrays are already zeroed.
            if (value != 0.0f) {
                Arrays.fill(result, value);
            }
        }
        return result;
    }

}
