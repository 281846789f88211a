/*
 * Array utilities: a binary search over part of a sorted int array, and unboxing a list into a
 * long array.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import java.util.ArrayList;

public class ArrayHelper2 {

    public static int binarySearch(int[] values, int index, int length, int value) {
        int i = index;
        int j = index + length - 1;
        while (i <= j) {
            int k = i + j >> 1;
            int l = values[k];
            if (l == value) {
                return k;
            }
            if (l < value) {
                i = k + 1;
            } else {
                j = k - 1;
            }
        }
        // When the value is missing, returns the complement of its insertion point; for example,
        // searching 4 in {1, 3, 5} returns ~2, which is -3.
        return ~i;
    }

    public static long[] toLongArray(ArrayList list) {
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (Long) list.get(i);
        }
        return array;
    }
}
