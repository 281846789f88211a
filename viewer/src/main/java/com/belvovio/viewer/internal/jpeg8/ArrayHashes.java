/*
 * Hashes a short array with Arrays.hashCode, widening the int result to long.
 */
package com.belvovio.viewer.internal.jpeg8;

import java.util.Arrays;

public class ArrayHashes {
    public static long hashShorts(short[] value) {
        return Arrays.hashCode(value);
    }
}
