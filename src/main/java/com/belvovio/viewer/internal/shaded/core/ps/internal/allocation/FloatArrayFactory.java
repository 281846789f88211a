/*
 * Builds float arrays; a nonzero Float fill is copied everywhere, and because -0.0f != 0 is false,
 * a -0.0f fill leaves elements at +0.0f.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.allocation;

import java.util.Arrays;

class FloatArrayFactory implements ArrayFactory.ArrayCreator {

    @Override
    public Object create(int size, Object fillValue) {
        float[] result = new float[size];
        if (fillValue instanceof Float && ((Float) fillValue) != 0) {
            Arrays.fill(result, (float) fillValue);
        }
        return result;
    }
}
