/*
 * Hashes a short array's contents with Arrays.hashCode, widened to long; null gives 0.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import java.util.Arrays;

public class ShortArrayHash {

    public static long hashShorts(short[] shorts) {
        return Arrays.hashCode(shorts);
    }
}
