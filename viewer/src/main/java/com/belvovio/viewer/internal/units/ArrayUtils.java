/*
 * Provides static helpers over int and byte arrays: equality tests, a binary search over a
 * sub-range and a byte-pattern search. Byte values are compared as unsigned 0–255 values. Null
 * arrays are not checked, so passing one throws NullPointerException.
 */
package com.belvovio.viewer.internal.units;

public class ArrayUtils {
    /**
     * An empty immutable {@code byte[]} array.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Compares of two arrays  have same byte content. UInt arithmetic used.
     * @param array1 Source array.
     * @param array2 Compared input array.
     * @return True if equal.
     */
    public static boolean bytesEqual(byte[] array1, byte[] array2) {
        // Arrays of different lengths are never equal, and the loop runs only when the lengths
        // match.
        if (array1.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array1.length; i++) {
            // Masking both bytes to 0–255 gives the same equality result as comparing the signed
            // values.
            int u1 = array1[i] & 0xFF;
            int u2 = array2[i] & 0xFF;
            if (u1 != u2) {
                return false;
            }
        }

        return true;
    }

    public static boolean intsEqual(int[] array1, int[] array2) {
        if (array1.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * The range from fromIndex for length elements must be sorted in ascending order. A found key
     * returns its index; otherwise the result is minus the insertion point, minus one.
     */
    public static int binarySearch(int[] a, int fromIndex, int length, int key) {
        int low = fromIndex;
        int high = fromIndex + length - 1;

        while (low <= high) {
            int mid = (low + high) >> 1;
            int midVal = a[mid];

            if (midVal == key) {
                return mid;
            }
            if (midVal < key) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // For example, searching for 5 in {1, 3, 7} ends with low at 2, so the result is -3. A
        // caller recovers the insertion point as -(result + 1).
        return -(low + 1);  // key not found.
    }

    /**
     * Both arrays must hold at least aLength bytes. A length of zero or less returns true.
     */
    public static boolean prefixEquals(byte[] a, byte[] b, int aLength) {
        for (int i = 0; i < aLength; i++) {
            int a1 = a[i] & 0xFF;
            int b2 = b[i] & 0xFF;
            if (a1 != b2) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the absolute index of the first match of pattern, or -1 if there is none. The
     * searched window is clipped to the array's end.
     */
    public static int indexOf(byte[] source, int sourceOffset, int sourceCount, byte[] pattern) {
        int maxLength = sourceOffset + sourceCount;
        if (source.length < maxLength) {
            maxLength = source.length;
        }

        int patternLength = pattern.length;
        // An empty pattern matches at once, at sourceOffset, provided the window is not negative.
        // For example, a window of 10 and a pattern of 3 try start indexes from sourceOffset up to
        // sourceOffset + 7.
        for (int i = sourceOffset, end = maxLength - patternLength; i <= end; ++i) {
            int j = 0;
            for (; j < patternLength; ++j) {
                if (source[i + j] != pattern[j]) {
                    break;
                }
            }

            if (j == patternLength) {
                return i;
            }
        }

        return -1;
    }
}
