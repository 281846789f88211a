/*
 * Builds char arrays prefilled with a Character default; a null default, a default boxed as
 * another type, or the zero character leaves the array at its zero fill.
 */
package com.belvovio.viewer.internal.c.a.cd.g.arrays2;

import java.util.Arrays;

class CharArrayFactory implements ArrayFactories.ArrayFactory {

    @Override
    public Object create(int length, Object defaultElementValue) {
        char[] result = new char[length];
        if (defaultElementValue instanceof Character) {
            char value = ((Character)defaultElementValue).charValue();
            // The fill is skipped for char zero, since a new char array already holds zeros.
            if (value != 0) {
                Arrays.fill(result, value);
            }
        }
        return result;
    }

}
