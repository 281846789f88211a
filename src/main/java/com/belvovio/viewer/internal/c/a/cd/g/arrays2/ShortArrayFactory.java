package com.belvovio.viewer.internal.c.a.cd.g.arrays2;

import java.util.Arrays;

class ShortArrayFactory implements ArrayFactories.ArrayFactory {

    @Override
    public Object create(int length, Object defaultElementValue) {
        short[] result = new short[length];
        if (defaultElementValue instanceof Short) {
            short value = ((Short)defaultElementValue).shortValue();
            if (value != 0) {
                Arrays.fill(result, value);
            }
        }
        return result;
    }

}
