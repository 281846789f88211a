/*
 * Creates a new zero-filled int array of the given length; a negative length throws
 * NegativeArraySizeException.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays2;

public class ArrayFactory {

    public static int[] createIntArray(int length) {
        return new int[length];
    }
}
