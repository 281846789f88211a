/*
 * Static helpers for primitive arrays: element-wise equality tests, hex and bracketed text output,
 * binary search over a sorted int range, filling, copying with truncation or zero padding, and
 * turning an ItemList into an int[]. The assertEqual methods throw InvalidOperationException on
 * the first differing element or on a length mismatch. assertBytesEqualLogged throws only on a
 * length mismatch and logs each differing byte through Debug2. No state is kept, so the methods
 * can be called in any order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonts2;

import com.belvovio.viewer.internal.core.shared.graphics.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public class ArrayUtils
{

    public static boolean areEqual(char[] array1, char[] array2)
    {
        // Lengths are checked first so the loop never indexes past the shorter array; a null
        // argument throws NullPointerException here.
        if (array1.length != array2.length)
            return false;
        for (int i = 0; i < array1.length; i++)
        {
            if (array1[i] != array2[i])
                return false;
        }
        return true;
    }

    public static boolean areEqual(byte[] array1, byte[] array2)
    {
        if (array1.length != array2.length)
            return false;
        for (int i = 0; i < array1.length; i++)
        {
            // Both bytes are masked to 0..255, so they are compared as unsigned values.
            if ((((int)array1[i]) & 0xff) != (((int)array2[i]) & 0xff))
                return false;
        }
        return true;
    }

    public static boolean areEqual(int[] array1, int[] array2)
    {
        if (array1.length != array2.length)
            return false;
        for (int i = 0; i < array1.length; i++)
        {
            if (array1[i] != array2[i])
                return false;
        }
        return true;
    }

    public static boolean areEqual(float[] array1, float[] array2)
    {
        if (array1.length != array2.length)
            return false;
        for (int i = 0; i < array1.length; i++)
        {
            // With primitive float comparison, a NaN element never matches, so such arrays are
            // unequal, while 0.0f and -0.0f count as equal.
            if (array1[i] != array2[i])
                return false;
        }
        return true;
    }


    public static String toHexString(byte[] source)
    {
        // A null array gives the text "Null" instead of throwing.
        if (source == null)
            return "Null";
        return toHexString(source, 0, source.length);
    }

    public static String toHexString(byte[] source, int offset, int length)
    {
        if (source == null)
            return "Null";
        TextBuilder sb = new TextBuilder();
        // Each byte from offset onward is formatted with "{0:X2}" and followed by one space, so
        // the result ends with a space; length 0 gives an empty string.
        while (length > 0)
        {
            sb.appendFormat("{0:X2} ", new Object[] { source[offset] });
            offset++;
            length--;
        }
        return sb.toString();
    }

    public static String toString(float[] array)
    {
        // Ten characters per element is only a capacity hint; elements are joined with ", " inside
        // brackets, so an empty array gives "[]".
        TextBuilder sb = new TextBuilder(array.length * 10);
        sb.append("[");
        boolean isFirst = true;
        for (float value : array)
        {
            if (isFirst)
                isFirst = false;
            else
                sb.append(", ");
            sb.append(value);
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Searches array[offset..offset+Length-1], which must be sorted ascending, and returns the
     * match index or ~insertionPoint. Example: {1,3,5}, offset 0, Length 3, key 4: i=1 gives 3<4
     * so lo=2; i=2 gives 5>4 so hi=1; the loop ends and ~2 = -3 is returned.
     */
    public static int binarySearch(int[] array, int offset, int Length, int key)
    {
        int lo = offset;
        int hi = offset + Length - 1;
        while (lo <= hi)
        {
            int i = (lo + hi) >> 1;
            int cmp = array[i];
            if (cmp == key)
                return i;
            if (cmp < key)
                lo = i + 1;
            else
                hi = i - 1;
        }
        return ~lo;
    }


    /**
     * Writes Value into ToIndex consecutive slots starting at FromIndex, so ToIndex acts as a
     * count; FromIndex 2 with ToIndex 3 fills indices 2, 3 and 4.
     */
    public static void fill(byte[] Array, byte Value, int FromIndex, int ToIndex)
    {
        for (int i = 0; i < ToIndex; i++)
        {
            Array[i + FromIndex] = Value;
        }
    }

    /**
     * Only the first length bytes are compared, as unsigned values; length 0 returns true and an
     * array shorter than length throws ArrayIndexOutOfBoundsException.
     */
    public static boolean areEqualPrefix(byte[] array1, byte[] array2, int length)
    {
        for (int i = 0; i < length; i++)
        {
            if ((((int)array1[i]) & 0xff) != (((int)array2[i]) & 0xff))
                return false;
        }
        return true;
    }

    public static void assertEqual(byte[] expected, byte[] actual)
    {
        // The common prefix is checked before the lengths, so {1,2} against {1,3,4} fails on the
        // value at position 1 rather than on the length.
        int minLength = MathHelper.Min(expected.length, actual.length);
        for (int i = 0; i < minLength; i++)
        {
            if ((((int)expected[i]) & 0xff) != (((int)actual[i]) & 0xff))
                throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[] { i, expected[i], actual[i]}));
        }
        if (expected.length != actual.length)
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[] { expected.length, actual.length }));
    }

    public static void assertEqual(char[] expected, char[] actual)
    {
        int minLength = MathHelper.Min(expected.length, actual.length);
        for (int i = 0; i < minLength; i++)
        {
            if (expected[i] != actual[i])
                throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[] { i, expected[i], actual[i] }));
        }
        if (expected.length != actual.length)
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[] { expected.length, actual.length }));
    }

    public static void assertEqual(short[] expected, short[] actual)
    {
        int minLength = MathHelper.Min(expected.length, actual.length);
        for (int i = 0; i < minLength; i++)
        {
            if (expected[i] != actual[i])
                throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[] { i, expected[i], actual[i] }));
        }
        if (expected.length != actual.length)
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[] { expected.length, actual.length }));
    }

    /**
     * A difference exactly equal to delta passes, and since NaN > delta is false, a NaN in either
     * array never raises the value exception.
     */
    public static void assertEqualWithDelta(float[] expected, float[] actual, float delta)
    {
        int minLength = MathHelper.Min(expected.length, actual.length);
        for (int i = 0; i < minLength; i++)
        {
            if (Math.abs(expected[i] - actual[i]) > delta)
                throw new InvalidOperationException(StringHelper.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", new Object[] { i, expected[i], actual[i], delta }));
        }
        if (expected.length != actual.length)
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[] { expected.length, actual.length }));
    }

    public static void assertBytesEqualLogged(byte[] expected, byte[] actual)
    {
        // Only a length mismatch throws; every differing byte is reported through
        // Debug2.writeMessage and the loop runs to the end.
        if (expected.length != actual.length)
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[] { expected.length, actual.length }));
        for (int i = 0; i < expected.length; i++)
        {
            if ((((int)expected[i]) & 0xff) != (((int)actual[i]) & 0xff))
                Debug2.writeMessage(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.", new Object[] { i, expected[i], actual[i] }));
        }
    }

    /**
     * Copies min(NewArraySize, Src.length) bytes into a new array; a 3-byte source with size 5
     * gives the three bytes then two zeros, and size 2 keeps the first two.
     */
    public static byte[] copyOf(byte[] Src, int NewArraySize)
    {
        byte[] array = new byte[NewArraySize];
        int copySize = NewArraySize;
        if (copySize > Src.length)
            copySize = Src.length;
        System.arraycopy(Src, 0, array, 0, copySize);
        return array;
    }

    /**
     * Each item is cast with TypeHelper.cast to int.class and unboxed; the result has list.size()
     * elements.
     */
    public static int[] toIntArray(ItemList list)
    {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = TypeHelper.cast(list.getItem(i), int.class).intValue();
        }
        return result;
    }

}
