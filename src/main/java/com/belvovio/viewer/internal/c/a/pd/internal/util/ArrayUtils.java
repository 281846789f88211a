/*
 * Static helpers for primitive and string arrays: element-wise equality tests that return a
 * boolean, assertion variants that throw InvalidOperationException2, hex and bracketed text
 * rendering, a ranged binary search, and fill, prefix and copy routines. The methods share no
 * state apart from the constant empty byte array, and each works only on the arrays passed in.
 * Most of them read lengths or index their arguments without null checks, so null arrays fail in
 * the runtime; only the toHexString overloads handle null themselves.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class ArrayUtils {
    
    /**
     * Equal only when the lengths match and every pair of chars at the same index matches;
     * checking length first also keeps the loop inside arr2. Two empty arrays are equal.
     */
    public static boolean arrayEquals(char[] arr1, char[] arr2) {
        if (arr1.length != arr2.length) {
            return false;
        }

        for (int i = 0; i < arr1.length; i++) {
            if (arr1[i] != arr2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same length-then-element rule for bytes, comparing the signed values directly.
     */
    public static boolean arrayEquals(byte[] arr1, byte[] arr2) {
        if (arr1.length != arr2.length) {
            return false;
        }

        for (int i = 0; i < arr1.length; i++) {
            if (arr1[i] != arr2[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean arrayEquals(int[] arr1, int[] arr2) {
        if (arr1.length != arr2.length) {
            return false;
        }

        for (int i = 0; i < arr1.length; i++) {
            if (arr1[i] != arr2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses primitive != so, as with any Java float comparison, arrays holding NaN never compare
     * equal while 0.0f and -0.0f do.
     */
    public static boolean arrayEquals(float[] arr1, float[] arr2) {
        if (arr1.length != arr2.length) {
            return false;
        }

        for (int i = 0; i < arr1.length; i++) {
            if (arr1[i] != arr2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each pair is compared with StringHelper.areEqual instead of ==, after the same length check.
     */
    public static boolean arrayEquals(String[] arr1, String[] arr2) {
        if (arr1.length != arr2.length) {
            return false;
        }

        for (int i = 0; i < arr1.length; i++) {
            if (!StringHelper.areEqual(arr1[i], arr2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null array gives the literal text "Null"; otherwise the whole array goes to the ranged
     * overload.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "Null";
        } else {
            return toHexString(bytes, 0, bytes.length);
        }
    }

    /**
     * Walks length bytes from start, formatting each with {0:X2} and appending a space, so a
     * non-empty result ends in a space and a length of 0 or less gives an empty string. start +
     * length must stay within the array.
     */
    public static String toHexString(byte[] bytes, int start, int length) {
        if (bytes == null) {
            return "Null";
        }
        TextBuilder sb = new TextBuilder();
        for (; length > 0; length--) {
            sb.appendFormat("{0:X2} ", new Object[]{bytes[start]});
            start++;
        }
        return sb.toString();
    }

    /**
     * Builds "[a, b, c]" with ", " between values; the first flag stops a separator before the
     * first element, and an empty array gives "[]". Ten characters per value is only a capacity
     * hint.
     */
    public static String floatArrayToString(float[] data) {
        TextBuilder result = new TextBuilder(data.length * 10);
        result.append("[");
        boolean first = true;
        for (float value : data) {
            if (!first) {
                result.append(", ");
            } else first = false;
            result.append(value);
        }
        result.append("]");
        return result.toString();
    }

    /**
     * Shared zero-length array for callers that need an empty result without allocating.
     */
    public final static byte[] EMPTY_BYTES = new byte[0];

    /**
     * Binary search over a[fromIndex .. fromIndex+length-1], which must be sorted ascending. A hit
     * returns its absolute index; a miss returns -(insertion point + 1), which is always negative.
     * Example: a = {1, 3, 5}, fromIndex 0, length 3, key 4: mid 1 holds 3 < 4 so low becomes 2,
     * mid 2 holds 5 > 4 so high becomes 1, the loop ends and the result is -3.
     */
    public static int binarySearch(int[] a, int fromIndex, int length, int key) {
        int low = fromIndex;
        int high = fromIndex + length - 1;

        while (low <= high) {
            int mid = (low + high) >> 1;
            int midVal = a[mid];

            if (midVal == key)
                return mid;
            else if (midVal < key)
                low = mid + 1;
            else
                high = mid - 1;
        }
        return -(low + 1);  // key not found.
    }

     /**
      * Writes val into count consecutive slots starting at fromIndex; a count of 0 or less writes
      * nothing.
      */
     public static void fill(byte[] a, byte val, int fromIndex, int count) {
        for (int i = 0; i < count; i++) {
            a[i + fromIndex] = val;
        }
    }

    /**
     * Compares only the first length entries, so both arrays must hold at least length items;
     * anything after them is ignored.
     */
    public static boolean prefixEquals(byte[] data, byte[] path, int length) {
        for (int j = 0; j < length; j++) {
            if (data[j] != path[j]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the shared prefix before the lengths, so a value difference is reported ahead of a
     * length difference: {a, b} against {a, c, d} fails on position 1, not on length.
     */
    public static void assertArrayEquals(char[] arr1, char[] arr2) {
        int len = MathHelper.min(arr1.length, arr2.length);
        for (int i = 0; i < len; i++) {
            if (arr1[i] != arr2[i]) {
                throw new InvalidOperationException2(StringHelper.format(
                        "Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.",
                        new Object[]{i, arr1[i], arr2[i]}));
            }
        }
        if (arr1.length != arr2.length) {
            throw new InvalidOperationException2(StringHelper.format(
                    "Array lengths are different: {0} and {1}.", new Object[]{arr1.length, arr2.length}));
        }
    }

    public static void assertArrayEquals(byte[] arr1, byte[] arr2) {
        int len = MathHelper.min(arr1.length, arr2.length);
        for (int i = 0; i < len; i++) {
            if (arr1[i] != arr2[i]) {
                throw new InvalidOperationException2(StringHelper.format(
                        "Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.",
                        new Object[]{i, arr1[i], arr2[i]}));
            }
        }
        if (arr1.length != arr2.length) {
            throw new InvalidOperationException2(StringHelper.format(
                    "Array lengths are different: {0} and {1}.", new Object[]{arr1.length, arr2.length}));
        }
    }

    public static void assertArrayEquals(short[] arr1, short[] arr2) {
        int len = MathHelper.min(arr1.length, arr2.length);
        for (int i = 0; i < len; i++) {
            if (arr1[i] != arr2[i]) {
                throw new InvalidOperationException2(StringHelper.format(
                        "Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.",
                        new Object[]{i, arr1[i], arr2[i]}));
            }
        }
        if (arr1.length != arr2.length) {
            throw new InvalidOperationException2(StringHelper.format(
                    "Array lengths are different: {0} and {1}.", new Object[]{arr1.length, arr2.length}));
        }
    }

    /**
     * Values count as equal when their absolute difference is at most delta; 1.0 and 1.05 pass
     * with delta 0.1 but fail with 0.01. A NaN difference is never greater than delta, so it
     * passes this test.
     */
    public static void assertArrayEquals(float[] arr1, float[] arr2, float delta) {
        int len = MathHelper.min(arr1.length, arr2.length);
        for (int i = 0; i < len; i++) {
            if (Math.abs(arr1[i] - arr2[i]) > delta) {
                throw new InvalidOperationException2(StringHelper.format(
                        "Array values are different at position {0}: {1} vs. {2} with delta {3}.",
                        new Object[]{i, arr1[i], arr2[i], delta}));
            }
        }
        if (arr1.length != arr2.length) {
            throw new InvalidOperationException2(StringHelper.format(
                    "Array lengths are different: {0} and {1}.", new Object[]{arr1.length, arr2.length}));
        }
    }

    /**
     * Unlike assertArrayEquals, lengths are checked and thrown on first; then every differing
     * position is passed to DebugLog.fail3, and this loop itself does not stop at the first one.
     */
    public static void checkArrayEquals(byte[] arr1, byte[] arr2) {
        if (arr1.length != arr2.length) {
            throw new InvalidOperationException2(StringHelper.format(
                    "Array lengths are different: {0} and {1}.", new Object[]{arr1.length, arr2.length}));
        }
        for (int i = 0; i < arr1.length; i++) {
            if (arr1[i] != arr2[i]) {
                DebugLog.fail3(StringHelper.format(
                        "Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.",
                        new Object[]{i, arr1[i], arr2[i]}));
            }
        }
    }

    /**
     * Returns a new array of exactly length bytes holding the first min(length, input.length)
     * bytes of input, with the rest left zero. Example: a 3-byte input with length 5 gives those 3
     * bytes followed by two zeros, and length 2 gives only the first two.
     */
    public static byte[] copyBytes(byte[] input, int length) {
        byte[] output = new byte[length];
        // Clamping keeps the copy from reading past the end of input.
        if (length > input.length) {
            length = input.length;
        }

        ArrayUtil.copy(ArrayUtil.asArray(input), ArrayUtil.asArray(output), length);
        return output;
    }

    /**
     * Unboxes each list item, in list order, into a new array of the same size.
     */
    public static int[] toIntArray(IGenericList<Integer> list) {
        int[] ints = new int[list.size()];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = list.get_Item(i).intValue();
        }
        return ints;
    }
}
