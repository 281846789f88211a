/*
 * Builds double arrays prefilled with a Double default; a default boxed as another type, such as
 * Integer or Float, is ignored rather than converted.
 */
package com.belvovio.viewer.internal.c.a.cd.g.arrays2;

import java.util.Arrays;

class DoubleArrayFactory implements ArrayFactories.ArrayFactory {

    @Override
    public Object create(int length, Object defaultElementValue) {
        double[] result = new double[length];
        if (defaultElementValue instanceof Double) {
            double value = ((Double)defaultElementValue).doubleValue();
            // NaN compares unequal to 0.0, so a NaN default is filled; a zero default skips the
            // redundant fill.
            if (value != 0.0d) {
                Arrays.fill(result, value);
            }
        }
        return result;
    }

}
