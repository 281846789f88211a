package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.collections.ps.internal.collections.TagList;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.core.lib.ps.internal.types.TypeHelper;

/**
 * A class with additional functionality for arrays.
 *
 */
public final class ArrayUtils {
    /**
     * Compares the content of two arrays of chars.
     *
     * @param a is the first array.
     * @param b is the second array.
     * @return true if the arrays are equal.
     */
    public static boolean arraysEqual(char[] a, char[] b) {
        // Both arrays must be non-null, or this throws a NullPointerException. The length check
        // comes first, so the loop can index b with a's bounds.
        if (a.length != b.length) {
            return false;
        }

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares the content of two arrays of bytes.
     *
     * @param a is the first array.
     * @param b is the second array.
     * @return true if the arrays are equal.
     */
    public static boolean arraysEqual(byte[] a, byte[] b) {
        // Masking with 0xFF compares the bytes as unsigned, which gives the same result as
        // comparing the raw bytes.
        if (a.length != b.length) {
            return false;
        }

        for (int i = 0; i < a.length; i++) {
            if ((a[i] & 0xFF) != (b[i] & 0xFF)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares the content of two arrays of ints.
     *
     * @param a is the first array.
     * @param b is the second array.
     * @return true if the arrays are equal.
     */
    public static boolean arraysEqual(int[] a, int[] b) {
        if (a.length != b.length) {
            return false;
        }

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares the content of two arrays of floats.
     *
     * @param a is the first array.
     * @param b is the second array.
     * @return true if the arrays are equal, i.e. if they have equal length and content.
     */
    public static boolean arraysEqual(float[] a, float[] b) {
        // The floats are compared with !=, so any NaN makes the arrays unequal, even when both
        // hold NaN at that index, and 0.0f equals -0.0f.
        if (a.length != b.length) {
            return false;
        }

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns hex printed contents of the array.
     *
     * @param arr is the array.
     * @return the hex contents of the array.
     */
    public static String toHexString(byte[] arr) {
        // A null array gives the literal text "Null", not a null reference.
        return arr == null ? "Null" : toHexString(arr, 0, arr.length);
    }

    /**
     * Returns hex printed contents of the array.
     *
     * @param arr  is the array.
     * @param offs is the start offset.
     * @param len  is the length.
     * @return the hex contents of the array.
     */
    public static String toHexString(byte[] arr, int offs, int len) {
        // The range is not checked: a negative offs, or offs + len past the end, throws
        // ArrayIndexOutOfBoundsException, and len <= 0 gives an empty string.
        if (arr == null) {
            return "Null";
        }

        CharBuffer2 buf = new CharBuffer2();
        while (len > 0) {
            // Every byte is followed by a space, so the result keeps a trailing space, e.g. {0x0A,
            // 0xFF} gives "0A FF ".
            buf.appendFormat("{0:X2} ", arr[offs]);
            offs++;
            len--;
        }

        return buf.toString();
    }

    /**
     * Converts floats array to string reresentation.
     */
    public static String formatFloats(float[] array) {
        // Ten characters per element is only a starting capacity. An empty array gives "[]" and a
        // null array throws.
        CharBuffer2 buf = new CharBuffer2(array.length * 10);
        buf.append("[");
        // The flag puts ", " between elements but not before the first one.
        boolean comma = false;

        for (float v : array) {
            if (comma) {
                buf.append(", ");
            } else {
                comma = true;
            }
            buf.append(v);
        }
        buf.append("]");
        return buf.toString();
    }

    /**
     * Searches a range of elements in the specified array for the specified value
     * using the binary search algorithm. The range must be sorted
     * prior to making this call.
     *
     * @param a        the array to be searched
     * @param fromIndex the index of the first element (inclusive) to be
     *                 searched
     * @param toIndex   the number of elements to be searched
     * @param key      the value to be searched for
     * @return index of the search key, if it is contained in the array
     * within the specified range;
     * otherwise, <tt>(-(<i>insertion point</i>) - 1)</tt>.  The
     * <i>insertion point</i> is defined as the point at which the
     * key would be inserted into the array: the index of the first
     * element in the range greater than the key,
     * or <tt>fromIndex + toIndex</tt> if all
     * elements in the range are less than the specified key.  Note
     * that this guarantees that the return value will be &gt;= 0 if
     * and only if the key is found.
     */
    public static int binarySearch(int[] a, int fromIndex, int toIndex,
                                   int key) {
        int low = fromIndex;
        // Here toIndex is a count, not an end index. The searched range is fromIndex through
        // fromIndex + toIndex - 1.
        int high = fromIndex + toIndex - 1;

        while (low <= high) {
            int mid = (low + high) >> 1;
            int midVal = a[mid];

            if (midVal == key) {
                return mid;
            } else if (midVal < key) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // With a = {1, 3, 5}, fromIndex 0, count 3 and key 4, low ends at 2, so this returns -3
        // (insertion point 2).
        return -(low + 1);  // key not found.
    }

    /**
     * Fills the array with the given values.
     */
    public static void fill(byte[] arr, byte value, int offs, int count) {
        // This writes arr[offs] through arr[offs + count - 1]. A count of zero or less writes
        // nothing.
        for (int i = 0; i < count; i++) {
            arr[i + offs] = value;
        }
    }

    /**
     * Compares byte arrays content treating bytes as unsigned.
     */
    public static boolean prefixEquals(byte[] a, byte[] b, int size) {
        // Both arrays must hold at least size elements, or this throws. A size of 0 always returns
        // true.
        for (int i = 0; i < size; i++) {
            if ((a[i] & 0xFF) != (b[i] & 0xFF)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks if values in both arrays are equal.
     *
     * @param a First array
     * @param b Second array
     */
    public static void assertEqual(char[] a, char[] b) {
        // Values are checked over the common length first, so a differing value is reported ahead
        // of a length difference.
        int len = MathUtils.min(a.length, b.length);
        for (int i = 0; i < len; i++) {
            if (a[i] != b[i]) {
                throw new InvalidOperationException(StringFormatter.format("Array values are different at position {0}, 0x{1:X2}, 0x{2:X2}.", i, (int) a[i], (int) b[i]));
            }
        }

        // This is reached only when the shared part matches, e.g. {1, 2} against {1, 2, 3}.
        if (a.length != b.length) {
            throw new InvalidOperationException(StringFormatter.format("Array lengths are different: {0} and {1}.", a.length, b.length));
        }
    }

    /**
     * Checks if values in both arrays are equal.
     *
     * @param a First array
     * @param b Second array
     */
    public static void assertEqual(byte[] a, byte[] b) {
        int len = MathUtils.min(a.length, b.length);
        for (int i = 0; i < len; i++) {
            if ((a[i] & 0xFF) != (b[i] & 0xFF)) {
                throw new InvalidOperationException(StringFormatter.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", i, a[i], b[i]));
            }
        }

        if (a.length != b.length) {
            throw new InvalidOperationException(StringFormatter.format("Array lengths are different: {0} and {1}.", a.length, b.length));
        }
    }

    /**
     * Checks if values in both arrays are equal.
     *
     * @param a First array
     * @param b Second array
     */
    public static void assertEqual(short[] a, short[] b) {
        int len = MathUtils.min(a.length, b.length);
        for (int i = 0; i < len; i++) {
            if (a[i] != b[i]) {
                throw new InvalidOperationException(StringFormatter.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", i, a[i], b[i]));
            }
        }

        if (a.length != b.length) {
            throw new InvalidOperationException(StringFormatter.format("Array lengths are different: {0} and {1}.", a.length, b.length));
        }
    }

    /**
     * Checks if values in both arrays are equal.
     *
     * @param a First array
     * @param b Second array
     */
    public static void assertNear(float[] a, float[] b, float delta) {
        int len = MathUtils.min(a.length, b.length);
        for (int i = 0; i < len; i++) {
            if (Math.abs(a[i] - b[i]) > delta) {
                throw new InvalidOperationException(StringFormatter.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", i, a[i], b[i], delta));
            }
        }

        if (a.length != b.length) {
            throw new InvalidOperationException(StringFormatter.format("Array lengths are different: {0} and {1}.", a.length, b.length));
        }
    }

    /**
     * Writes differing values of both arrays to debug log.
     *
     * @param a First array
     * @param b Second array
     */
    public static void logDifferences(byte[] a, byte[] b) {
        // Unlike the value check below, a length mismatch throws instead of being logged.
        if (a.length != b.length) {
            throw new InvalidOperationException(StringFormatter.format("Array lengths are different: {0} and {1}.", a.length, b.length));
        }

        // The loop does not stop at the first difference; every differing position gets its own
        // debug line.
        for (int i = 0; i < a.length; i++) {
            if ((a[i] & 0xFF) != (b[i] & 0xFF)) {
                Assert.debug(StringFormatter.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.", i, a[i], b[i]));
            }
        }
    }

    /**
     *
     * Copies specified native array.
     */
    public static byte[] copyOf(byte[] input, int newLength) {
        // The copy is truncated or zero-padded to newLength, e.g. 3 input bytes with newLength 5
        // leave res[3] and res[4] at 0. A negative newLength throws.
        byte[] res = new byte[newLength];
        int len = newLength;
        if (len > input.length) {
            len = input.length;
        }
        System.arraycopy(input, 0, res, 0, len);
        return res;
    }

    /**
     *
     * Converts tag list to int array.
     */
    public static int[] toIntArray(TagList list) {
        int[] res = new int[list.size()];
        for (int i = 0; i < res.length; i++) {
            // Every element goes through TypeHelper conversion, so the list may hold any value it
            // can turn into an int.
            res[i] = TypeHelper.convert(list.get(i), int.class).intValue();
        }

        return res;
    }

    private ArrayUtils() {
    }
}
