/*
 * Builds boolean arrays; every slot becomes true only when the default is a Boolean holding true,
 * and null or a non-Boolean default leaves them all false.
 */
package com.belvovio.viewer.internal.c.a.cd.g.arrays2;

import java.util.Arrays;

class BooleanArrayFactory implements ArrayFactories.ArrayFactory {

    @Override
    public Object create(int length, Object defaultElementValue) {
        boolean[] result = new boolean[length];
        if (defaultElementValue instanceof Boolean) {
            // Java already fills a new boolean array with false, so only true needs an explicit
            // fill.
            if ((boolean) defaultElementValue) {
                Arrays.fill(result, true);
            }
        }
        return result;
    }

}
