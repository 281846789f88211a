package com.belvovio.viewer.internal.jpeg8;

/**
 * Computes the sign of the specified value as a mask. If the value is negative, the mask is -1.
 */
public class SignMath {

    /**
     * Arithmetic shift yields -1 for negative values and 0 otherwise.
     */
    public static int signMask(int value) {
        return value >> 31;
    }

    /**
     * Returns -1 for negative values and 1 otherwise.
     */
    public static int signOrOne(int value) {
        // ORing with 1 turns the mask 0 into 1 and leaves -1 unchanged.
        return (value >> 31) | 1;
    }
}
