/*
 * Checks whether an int array is in non-decreasing order and builds a new array with every element
 * lowered by one.
 */
package com.belvovio.viewer.common;

public class IntArrayUtils {
    public static boolean isSorted(final int[] ints) {
        // Starting the comparison at 0 makes any negative element fail, e.g. {-1, 2} returns
        // false; an empty array returns true.
        int last = 0;
        for (final int i : ints) {
            if (last > i) {
                return false;
            }
            last = i;
        }
        return true;
    }

    public static int[] subtractOneFromEach(final int[] array) {
        int[] newArray = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            newArray[i] = array[i] - 1;
        }
        return newArray;
    }
}
