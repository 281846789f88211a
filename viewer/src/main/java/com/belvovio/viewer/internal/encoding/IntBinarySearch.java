package com.belvovio.viewer.internal.encoding;

public final class IntBinarySearch {
    // Returns the index of key, or the bitwise complement of its insertion point
    public static int binarySearch(int[] a, int fromIndex, int length, int key) {
        int low = fromIndex;
        // Precondition: a[fromIndex .. fromIndex + length) is ascending. With duplicates, any
        // matching index may be returned.
        int high = fromIndex + length - 1;

        while (low <= high) {
            int mid = (low + high) >> 1;
            int midVal = a[mid];

            if (midVal == key) return mid;
            if (midVal < key) low = mid + 1;
            else high = mid - 1;
        }
        // Searching 5 in {1, 3, 7} ends with low = 2 and returns -3.
        return ~low;
    }
}
