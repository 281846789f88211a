package com.belvovio.viewer.internal.imaging.arrays;

/**
 * Class for working with int arrays
 */
public class IntArrays {
    /**
     * Create new int array
     *
     * @param value Int array length
     * @return New int array of the given length
     */
    public static int[] newIntArray(int value) {
        // A negative length throws NegativeArraySizeException; every element starts at zero.
        return new int[value];
    }
}
