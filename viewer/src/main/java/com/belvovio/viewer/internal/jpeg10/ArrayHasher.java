/*
 * Hashes a short array's contents with Arrays.hashCode and widens the int result to long.
 */
package com.belvovio.viewer.internal.jpeg10;

import java.util.Arrays;

public class ArrayHasher
{
    public static long hash(short[] array)
    {
        return Arrays.hashCode(array);
    }
}
