/*
 * Holds a shared empty byte array and a binary search over a slice of an ascending int array.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

public class ArrayHelper2 {
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static int binarySearch(int[] array, int index, int length, int value) {
        int lo = index;
        int hi = (index + (int) length) - 1;
        while (lo <= hi) {
            int i = (lo + hi) >> 1;
            int arrayVal = array[i];
            if (arrayVal == value) {
                return i;
            } else if (arrayVal < value) {
                lo = i + 1;
            } else {
                hi = i - 1;
            }
        }
        // A miss returns the bitwise complement of the insertion point: searching for 4 in {1, 3,
        // 5} ends with lo at 2 and returns -3.
        return ~lo;
    }
}
