package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;

public class DoubleToIntConverter {

    /**
     * Converts a double value to an int value.
     *
     * @param value The double.
     *
     * @return A resolved int value.
     */
    public static int toInt(double value) {
        // The int is whatever DoubleUtils.hashOf yields for the value.
        return DoubleUtils.hashOf(value);
    }

}
