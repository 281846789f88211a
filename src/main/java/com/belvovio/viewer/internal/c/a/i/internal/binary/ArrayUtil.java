/*
 * Static helpers for primitive arrays, with no shared state: element-by-element equality tests,
 * hex and bracketed text forms, an int binary search, fill and copy over a range, and assert-style
 * checks. The assert methods throw InvalidOperationException at the first difference they find.
 * The private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public final class ArrayUtil {

    private static final String ARRAY_LENGTH_MISMATCH_MESSAGE = "Array lengths are different: {0} and {1}.";

    /**
     * Both arrays must be non-null, since length is read first; a length difference returns false
     * before any element is compared.
     */
    public static boolean charArraysEqual(char[] a1, char[] a2) {
        if (a1.length != a2.length) {
            return false;
        }

        for (int i = 0; i < a1.length; i++) {
            if (a1[i] != a2[i]) {
                return false;
            }
        }

        return true;
    }

    public static boolean byteArraysEqual(byte[] a1, byte[] a2) {
        if (a1.length != a2.length) {
            return false;
        }

        for (int i = 0; i < a1.length; i++) {
            // Both sides are masked to unsigned values, so the result is the same as a plain byte
            // comparison.
            if ((0x00FF & a1[i]) != (0x00FF & a2[i])) {
                return false;
            }
        }

        return true;
    }

    public static boolean intArraysEqual(int[] a1, int[] a2) {
        if (a1.length != a2.length) {
            return false;
        }

        for (int i = 0; i < a1.length; i++) {
            if (a1[i] != a2[i]) {
                return false;
            }
        }

        return true;
    }

    public static boolean floatArraysEqual(float[] a1, float[] a2) {
        if (a1.length != a2.length) {
            return false;
        }

        for (int i = 0; i < a1.length; i++) {
            // Uses primitive !=, so a NaN element never equals anything, including another NaN,
            // while 0.0f and -0.0f count as equal.
            if (a1[i] != a2[i]) {
                return false;
            }
        }

        return true;
    }

    public static String toHexString(byte[] values) {
        return values == null ? "Null" : toHexString(values, 0, values.length);
    }

    /**
     * No bounds check is made, so index + length must not exceed values.length. Each byte is
     * formatted with the {0:X2} pattern and followed by a space, so the result ends with a space;
     * a length of 0 or less gives an empty string.
     */
    public static String toHexString(byte[] values, int index, int length) {
        if (values == null) {
            return "Null";
        }

        TextBuilder builder = new TextBuilder();
        while (length > 0) {
            builder.appendFormat("{0:X2} ", new Object[] { values[index] });
            length--;
            index++;
        }

        return builder.toString();
    }

    public static String floatArrayToString(float[] values) {
        // Reserves about 10 characters per value; an empty array gives "[]", and a null array
        // throws when its length is read.
        TextBuilder builder = new TextBuilder(values.length * 10);
        builder.append("[");
        boolean first = true;
        for (float value : values) {
            // The separator goes before every value except the first, so two values give "[a, b]"
            // with no trailing comma.
            if (!first) {
                builder.append(", ");
            }
            else {
                first = false;
            }

            builder.append(value);
        }

        builder.append("]");
        return builder.toString();
    }

    // Returns the index of the key, or the bitwise complement of the insertion point
    public static int binarySearch(int[] a, int fromIndex, int toIndex, int key) {
        // The range must be sorted ascending. toIndex is added to fromIndex as a count, so the
        // last index searched is fromIndex + toIndex - 1.
        int low = fromIndex;
        int high = fromIndex + toIndex - 1;

        while (low <= high) {
            // + binds tighter than >>, so this is (low + high) / 2. Example: {1, 3, 5}, range 0
            // and 3, key 4 gives mid 1 (3 < 4, low = 2), then mid 2 (5 > 4, high = 1), and returns
            // ~2 = -3.
            int mid = low + high >> 1;
            int value = a[mid];

            if (value == key) {
                return mid;
            } else if (value < key) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }

        return ~low;
    }

    public static void fill(byte[] array, byte value, int fromIndex, int toIndex) {
        // toIndex is used as a count starting at fromIndex, so fill(a, v, 2, 3) sets a[2], a[3]
        // and a[4].
        for (int i = 0; i < toIndex; ++i) {
            array[i + fromIndex] = value;
        }
    }

    public static boolean bytePrefixEquals(byte[] bytes1, byte[] bytes2, int length) {
        // Both arrays need at least length elements; a length of 0 returns true.
        for (int i=0; i < length; ++i) {
            if ((0x00FF & bytes1[i]) != (0x00FF & bytes2[i])) {
                return false;
            }
        }

        return true;
    }

    public static void assertCharArrayEquals(char[] expected, char[] actual) {
        // The shared prefix is checked first, so a value difference is reported before a length
        // difference. A length mismatch throws only when the shorter array matches the start of
        // the longer one.
        int m = MathHelper.Min(expected.length, actual.length);

        for (int i = 0; i < m; ++i) {
            if (expected[i] != actual[i]) {
                throw new InvalidOperationException(StringHelper.format("Array values are different at position {0}, 0x{1:X2}, 0x{2:X2}.", new Object[] {
                        i, (int) expected[i], (int) actual[i] }));
            }
        }

        if (expected.length != actual.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[] {
                    expected.length, actual.length }));
        }
    }

    public static void assertByteArrayEquals(byte[] expected, byte[] actual) {
        int m = MathHelper.Min(expected.length, actual.length);

        for (int i = 0; i < m; ++i) {
            if ((0x00FF & expected[i]) != (0x00FF & actual[i])) {
                // This format prints the position in hex, so position 16 appears as 0x10.
                throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[] {
                        i, expected[i], actual[i] }));
            }
        }

        if (expected.length != actual.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[] {
                    expected.length, actual.length }));
        }
    }

    public static void assertShortArrayEquals(short[] expected, short[] actual) {
        int m = MathHelper.Min(expected.length, actual.length);

        for (int i = 0; i < m; ++i) {
            if (expected[i] != actual[i]) {
                throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[] {
                        i, expected[i], actual[i] }));
            }
        }

        if (expected.length != actual.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[] {
                    expected.length, actual.length }));
        }
    }

    public static void assertFloatArrayEquals(float[] expected, float[] actual, float delta) {
        int m = MathHelper.Min(expected.length, actual.length);

        for (int i = 0; i < m; ++i) {
            // Fails only when the difference is strictly greater than delta, so a difference equal
            // to delta passes. A NaN difference compares false and does not throw.
            if ((double) Math.abs(expected[i] - actual[i]) > (double) delta) {
                throw new InvalidOperationException(StringHelper.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", new Object[] {
                        i, expected[i], actual[i], delta }));
            }
        }

        if (expected.length != actual.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[] {
                    expected.length, actual.length }));
        }
    }

    public static void assertByteArrayEqualsLogged(byte[] expected, byte[] actual) {
        // Unlike the other assert methods, lengths are checked first, and only a length mismatch
        // throws. Each differing byte is written through Debug2.writeMessage and the loop
        // continues.
        if (expected.length != actual.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[] {
                    expected.length, actual.length }));
        }

        for (int i = 0; i < expected.length; ++i) {
            if ((0x00FF & expected[i]) != (0x00FF & actual[i])) {
                Debug2.writeMessage(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.", new Object[] {
                        i, expected[i], actual[i] }));
            }
        }
    }

    public static byte[] copyOf(byte[] source, int copyLength) {
        // The result always has copyLength elements. Example: a 3-byte source with copyLength 5
        // copies 3 bytes and leaves 2 zeros, while copyLength 2 copies only the first 2. A
        // negative copyLength throws when the array is created.
        byte[] dst = new byte[copyLength];
        if (copyLength > source.length) {
            copyLength = source.length;
        }

        System.arraycopy(source, 0, dst, 0, copyLength);
        return dst;
    }

    public static int[] toIntArray(ItemList list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            // Each item is converted through TypeHelper.castTo, so an item that cannot be cast to
            // int fails there.
            result[i] = TypeHelper.castTo(list.getItem(i), int.class);
        }

        return result;
    }

    private ArrayUtil() {
    }
}
