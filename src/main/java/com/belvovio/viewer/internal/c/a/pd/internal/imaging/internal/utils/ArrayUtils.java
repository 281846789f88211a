/*
 * Static helpers for primitive arrays. They cover equality tests that return a boolean, assertion
 * variants that throw InvalidOperationException, hex and bracketed text rendering, binary search
 * over a sorted int range, range fill, resized copy and list-to-int[] conversion. Most assertion
 * methods scan the common prefix before checking lengths, so a differing value is reported ahead
 * of a length difference. assertBytesEqualLogged is the exception: it checks length first, then
 * logs value differences instead of throwing. Only toHexString handles a null array. The other
 * methods dereference their arguments directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Arrays extension methods.
 */
public final class ArrayUtils {
    /**
     * Template for the two array lengths. Every assertion method uses it once its value checks
     * pass.
     */
    private static final String LENGTH_MISMATCH_MESSAGE = "Array lengths are different: {0} and {1}.";

    /**
     * Compares two arrays for equality.
     *
     * @param array  expected value
     * @param array2 acltual value
     * @return true if arrays are equal
     */
    public static boolean areEqual(char[] array, char[] array2) {
        // Checking length first lets the loop index both arrays with the same i safely. Two empty
        // arrays are equal.
        if (array.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array.length; i++) {
            if (array[i] != array2[i]) {
                return false;
            }
        }

        return true;
    }


    /**
     * Compares two arrays for equality.
     *
     * @param array  expected value
     * @param array2 acltual value
     * @return true if arrays are equal
     */
    public static boolean areEqual(byte[] array, byte[] array2) {
        if (array.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array.length; i++) {
            if ((array[i] & 0xFF) != (array2[i] & 0xFF)) {
                return false;
            }
        }

        return true;
    }

    public static boolean areEqual(int[] array, int[] array2) {
        if (array.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array.length; i++) {
            if (array[i] != array2[i]) {
                return false;
            }
        }

        return true;
    }

    public static boolean areEqual(float[] array, float[] array2) {
        if (array.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array.length; i++) {
            // Uses primitive float comparison. NaN at the same index makes the arrays unequal,
            // while 0.0f and -0.0f count as equal.
            if (array[i] != array2[i]) {
                return false;
            }
        }

        return true;
    }

    public static String toHexString(byte[] array) {
        // A null array yields the literal "Null" rather than an exception.
        return array == null ? "Null" : toHexString(array, 0, array.length);
    }

    public static String toHexString(byte[] array, int offset, int length) {
        if (array == null) {
            return "Null";
        }

        TextBuilder builder = new TextBuilder();
        // The pre-decrement runs the body exactly length times, advancing offset once per byte. A
        // length of zero or less appends nothing. The "{0:X2} " pattern leaves a space after every
        // byte, including the last.
        while (--length >= 0) {
            builder.appendFormat("{0:X2} ", array[offset++]);
        }

        return builder.toString();
    }

    public static String toDisplayString(float[] kernel) {
        // The capacity is presized at ten characters per element. The result has the form "[a, b,
        // c]", and an empty kernel gives "[]".
        TextBuilder builder = new TextBuilder(kernel.length * 10);
        builder.append("[");
        // The flag suppresses the separator before the first element, so there is no leading ", ".
        boolean sep = true;
        for (float s : kernel) {
            if (sep) {
                sep = false;
            } else {
                builder.append(", ");
            }

            builder.append(s);
        }

        builder.append("]");
        return builder.toString();
    }

    /**
     * Searches array[from .. from+length-1], which must be sorted ascending. A hit returns its
     * index; with duplicates, any one of them. A miss returns ~insertionPoint, which is always
     * negative. Example: {1,3,5}, from 0, length 3, key 4. The first probe sees mid 1 (3 < 4), so
     * low becomes 2. The next sees mid 2 (5 > 4), so high becomes 1. The loop ends and returns ~2
     * = -3, from which the caller recovers index 2 with ~.
     */
    public static int binarySearch(int[] array, int from, int length, int key) {
        int low = from;
        int high = from + length - 1;

        while (low <= high) {
            int mid = (low + high) >> 1;
            int midVal = array[mid];

            if (midVal == key) {
                return mid;
            } else if (midVal < key) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return ~low;
    }

    /**
     * Writes length copies starting at fromIndex, with no clipping. A range past the end raises
     * ArrayIndexOutOfBoundsException part-way through the writes.
     */
    public static void fill(byte[] array, byte defaultValue, int fromIndex, int length) {
        for (int i = 0; i < length; i++) {
            array[i + fromIndex] = defaultValue;
        }
    }

    /**
     * Compares only the first count bytes, so both arrays need at least count elements. A count of
     * zero returns true.
     */
    public static boolean areEqualPrefix(byte[] array1, byte[] array2, int count) {
        for (int i = 0; i < count; i++) {
            if ((array1[i] & 0xFF) != (array2[i] & 0xFF)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Throws on the first differing position, casting the chars to int so they format as hex.
     * Example: "ab" against "abc" passes the loop and then fails on length with 2 and 3.
     */
    public static void assertArraysEqual(char[] array1, char[] array2) {
        int minLen = MathHelper.min(array1.length, array2.length);
        for (int i = 0; i < minLen; i++) {
            if (array1[i] != array2[i]) {
                throw new InvalidOperationException(StringUtils.format("Array values are different at position {0}, 0x{1:X2}, 0x{2:X2}.", i, (int) array1[i], (int) array2[i]));
            }
        }

        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringUtils.format(LENGTH_MISMATCH_MESSAGE, array1.length, array2.length));
        }
    }

    public static void assertArraysEqual(byte[] array1, byte[] array2) {
        int minLen = MathHelper.min(array1.length, array2.length);
        for (int i = 0; i < minLen; i++) {
            if ((array1[i] & 0xFF) != (array2[i] & 0xFF)) {
                throw new InvalidOperationException(StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", i, array1[i], array2[i]));
            }
        }

        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringUtils.format(LENGTH_MISMATCH_MESSAGE, array1.length, array2.length));
        }
    }

    public static void assertArraysEqual(short[] array1, short[] array2) {
        int minLen = MathHelper.min(array1.length, array2.length);
        for (int i = 0; i < minLen; i++) {
            if (array1[i] != array2[i]) {
                throw new InvalidOperationException(StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", i, array1[i], array2[i]));
            }
        }

        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringUtils.format(LENGTH_MISMATCH_MESSAGE, array1.length, array2.length));
        }
    }

    /**
     * A difference exactly equal to delta passes. Example: 1.0 against 1.5 with delta 0.5 does not
     * throw. A NaN difference never compares greater than delta, so it does not throw either.
     */
    public static void assertArraysEqualWithDelta(float[] array1, float[] array2, float delta) {
        int minLen = MathHelper.min(array1.length, array2.length);
        for (int i = 0; i < minLen; i++) {
            if (Math.abs(array1[i] - array2[i]) > delta) {
                throw new InvalidOperationException(StringUtils.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", i, array1[i], array2[i], delta));
            }
        }

        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringUtils.format(LENGTH_MISMATCH_MESSAGE, array1.length, array2.length));
        }
    }

    /**
     * Lengths are checked before any value. A differing value is only logged and the loop
     * continues, so every mismatching position is logged and no exception comes from values.
     */
    public static void assertBytesEqualLogged(byte[] array1, byte[] array2) {
        // Test lengths
        if (array1.length != array2.length) {
            // If not equal throw exception
            throw new InvalidOperationException(StringUtils.format(LENGTH_MISMATCH_MESSAGE, array1.length, array2.length));
        }

        for (int i = 0; i < array1.length; i++) {
            if ((array1[i] & 0xFF) != (array2[i] & 0xFF)) {
                Logger2.log(StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.", i, array1[i], array2[i]));
            }
        }
    }

    /**
     * Copies the array into a new array of the given length.
     * A shorter length truncates the contents, a longer one leaves the rest zero-filled.
     */
    public static byte[] copyOf(byte[] array, int newLength) {
        byte[] newArray = new byte[newLength];
        // Copies the smaller of the two lengths. A negative newLength fails earlier, when the
        // array is created.
        int length = newLength > array.length ? array.length : newLength;

        System.arraycopy(array, 0, newArray, 0, length);

        return newArray;
    }

    public static int[] toIntArray(ObjectArrayList xyIndexes) {
        int[] array = new int[xyIndexes.size()];
        for (int i = 0; i < array.length; i++) {
            // Each element is converted through TypeHelper.castTo in list order.
            array[i] = TypeHelper.castTo(xyIndexes.get(i), int.class);
        }

        return array;
    }


    private ArrayUtils() {
    }
}
