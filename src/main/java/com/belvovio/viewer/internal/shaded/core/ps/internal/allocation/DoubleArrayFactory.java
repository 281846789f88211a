/*
 * Builds double arrays; a nonzero Double fill is copied everywhere, and because -0.0 != 0 is
 * false, a -0.0 fill leaves elements at +0.0.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.allocation;

import java.util.Arrays;

class DoubleArrayFactory implements ArrayFactory.ArrayCreator {

    @Override
    public Object create(int size, Object fillValue) {
        double[] result = new double[size];

        if (fillValue instanceof Double && ((Double) fillValue) != 0) {
            Arrays.fill(result, (double) fillValue);
        }
        return result;
    }
}
