/*
 * Builds int arrays prefilled with an Integer default; a Long, Short or other boxed default is
 * ignored, as is null, leaving all zeros.
 */
package com.belvovio.viewer.internal.c.a.cd.g.arrays2;

import java.util.Arrays;

class IntArrayFactory implements ArrayFactories.ArrayFactory {

    @Override
    public Object create(int length, Object defaultElementValue) {
        int[] result = new int[length];
        if (defaultElementValue instanceof Integer) {
            int value = ((Integer)defaultElementValue).intValue();
            // Zero skips the fill because Java already initializes every int slot to zero.
            if (value != 0) {
                Arrays.fill(result, value);
            }
        }
        return result;
    }

}
