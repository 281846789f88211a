/*
 * Static helpers for byte and object arrays: searching for a byte sequence, exact and
 * tolerance-based comparison, resizing that keeps the leading elements, ceiling division, and
 * drawing a random int in a range. Each method works only on its arguments, apart from the single
 * SharedContext held in a static field.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.InvalidArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.rng.RandomGenerator;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.SharedContext;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.UnsignedLong;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Array and string helper operations.
 */
public final class ArrayUtils {
    /**
     * Created once when the class loads; getShared returns this same instance on every call.
     */
    private static SharedContext shared = new SharedContext();

    public static SharedContext getShared() {
        return shared;
    }

    private ArrayUtils() {
    }

    public static String trimAtNull(String str) {
        int nullPos = StringFormatter.indexOf(str, (char)0);
        // Only a NUL after the first character cuts the string: "ab", NUL, "c" becomes "ab". A
        // string that starts with NUL, or has none, comes back unchanged.
        if (nullPos > 0)
            return StringFormatter.substring(str, 0, nullPos);
        else return str;
    }

    /**
     * Tries to find subarray in array. Invalid arguments throw an exception.
     *
     * @param subArrayCountItems items to compare
     * @return index in array or -1 if not found
     */
    public static int indexOfSubArray(byte[] sourceArray, int sourceStartIndex, byte[] subArray, int subArrayStartIndex, int subArrayCountItems) {
        // Arguments are all validated before searching. An empty source or pattern, an
        // out-of-range start index, or a count running past the end of subArray throws
        // InvalidArgumentException instead of returning -1.
        if (sourceArray == null || sourceArray.length == 0)
            throw new InvalidArgumentException("sourceArray - Argument can not be null or zero-length");
        if (subArray == null || subArray.length == 0)
            throw new InvalidArgumentException("subArray - Argument can not be null or zero-length");
        if (subArrayStartIndex < 0 || subArrayStartIndex >= subArray.length)
            throw new InvalidArgumentException("Subarray index must be between 0 and subArray.Length");
        if (sourceStartIndex < 0 || sourceStartIndex >= sourceArray.length)
            throw new InvalidArgumentException("Start index must be between 0 and sourceArray.Length");
        if (subArrayCountItems <= 0 || subArrayCountItems > subArray.length - subArrayStartIndex)
            throw new InvalidArgumentException("subArrayCountItems must be non negative and not greater than array length from subArrayStartIndex to end");

        int arrayLength = sourceArray.length;
        int i = sourceStartIndex;
        while (i < arrayLength) {
            int start = i;
            int j = 0;
            // Compares one pattern byte at a time and stops at a mismatch or at the end of the
            // source, so a match cut off by the end of sourceArray counts as not found.
            while (j < subArrayCountItems && i < arrayLength && sourceArray[i] == subArray[subArrayStartIndex + j]) {
                i++;
                j++;
            }
            if (j == subArrayCountItems)
                return start;
            // Restarts one position after the previous attempt, not after the mismatch. Example:
            // source 1,2,1,2,3 and pattern 1,2,3: the attempt at 0 fails on the third byte, the
            // attempt at 1 fails at once, and the attempt at 2 matches and returns 2.
            i = start + 1;
        }
        return -1;
    }


    /**
     * Null arguments throw NullPointerException on .length; lengths are compared first so the loop
     * index stays in range for both arrays.
     */
    public static boolean arraysEqual(byte[] theFirst, byte[] theSecond) {
        if (theFirst.length != theSecond.length)
            return false;

        final int totalLength = theFirst.length;
        for (int i = 0; i < totalLength; i++)
            if (theFirst[i] != theSecond[i])
                return false;

        return true;
    }

    /**
     * Bytes are compared as unsigned values 0 to 255, and a difference equal to tolerance still
     * matches. Example: 0x05 against 0xFE differs by 249, not by 9.
     */
    public static boolean matchesWithTolerance(ByteSource theFirst, int firstStart, ByteSource theSecond, int secondStart, int length, int tolerance) {
        if (firstStart + length > theFirst.size())
            throw new ImageException2("Attempt to get data out of bounds of the first collection.");

        if (secondStart + length > theSecond.size())
            throw new ImageException2("Attempt to get data out of bounds of the second collection.");

        for (int i = 0; i < length; i++) {
            int firstByte = theFirst.getByte(firstStart + i) & 0xFF;
            int secondByte = theSecond.getByte(secondStart + i) & 0xFF;

            int difference = Math.abs(firstByte - secondByte);
            if (difference > tolerance)
                return false;
        }
        return true;
    }
	
	/**
	 * Same test as the ByteSource overload, on plain arrays; a length of zero returns true once
	 * the bounds checks pass.
	 */
	public static boolean matchesWithTolerance(byte[] theFirst, int firstStart, byte[] theSecond, int secondStart, int length, int tolerance)
    {
        if (firstStart + length > theFirst.length)
            throw new ImageException2("Attempt to get data out of bounds of the first array.");

        if (secondStart + length > theSecond.length)
            throw new ImageException2("Attempt to get data out of bounds of the second array.");

        for (int i = 0; i < length; i++)
        {
            int firstByte = theFirst[firstStart + i] & 0xFF;
            int secondByte = theSecond[secondStart + i] & 0xFF;

            int difference = MathUtils.abs(firstByte - secondByte);
            if (difference > tolerance)
                return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] resizeArray(T[] items, int newSize) {
        final int oldLength = items.length;
        // The new array has the runtime component type of items, so the cast on return holds. Only
        // the first min(old, new) elements are copied: 5 items resized to 3 keeps items 0 to 2.
        Object[] result = ArrayAllocator.getInstance(1).createObjectArray(items.getClass().getComponentType(), newSize);
        final int itemsPreserve = MathUtils.min(oldLength, newSize);
        if (itemsPreserve > 0)
            System.arraycopy(items, 0, result, 0, itemsPreserve);
        return (T[]) result;
    }

    /**
     * The primitive overloads follow the generic one: growing copies every value, shrinking keeps
     * the first newSize values.
     */
    public static byte[] resizeArray(byte[] items, int newSize) {
        final int oldLength = items.length;
        byte[] result = (byte[])ArrayAllocator.getInstance(1).createPrimitiveArray(byte.class, newSize);
        final int itemsPreserve = MathUtils.min(oldLength, newSize);
        if (itemsPreserve > 0)
            System.arraycopy(items, 0, result, 0, itemsPreserve);
        return result;
    }

    public static int[] resizeArray(int[] items, int newSize) {
        final int oldLength = items.length;
        int[] result = (int[])ArrayAllocator.getInstance(1).createPrimitiveArray(int.class, newSize);
        final int itemsPreserve = MathUtils.min(oldLength, newSize);
        if (itemsPreserve > 0)
            System.arraycopy(items, 0, result, 0, itemsPreserve);
        return result;
    }

    public static float[] resizeArray(float[] items, int newSize) {
        final int oldLength = items.length;
        float[] result = (float[])ArrayAllocator.getInstance(1).createPrimitiveArray(float.class, newSize);
        final int itemsPreserve = MathUtils.min(oldLength, newSize);
        if (itemsPreserve > 0)
            System.arraycopy(items, 0, result, 0, itemsPreserve);
        return result;
    }

    /**
     * Returns 1, not 0, whenever divider is not positive or divisible is no greater than divider,
     * so 3 over 3, 0 over 5 and 7 over 0 all give 1. Otherwise 10 over 3 gives 4 and 9 over 3
     * gives 3.
     */
    public static long ceilDivide(long divisible, int divider)
    {
        long result = 1;
        if ((divider > 0) && (divisible > divider))
        {
            result = (divisible % divider != 0) ? (divisible / divider + 1) : (divisible / divider);
        }
        return result;
    }

    public static int nextRandomInt(int min, int max, RandomGenerator random) {
        if (max < min)
            throw new ArgumentException("max is less than min");
        if (min < 0)
            throw new ArgumentException("min and max must be positive integers");

        // Equal bounds return min without drawing random bytes, so the generator is not advanced.
        if (min == max)
            return min;

        // Eight random bytes form one unsigned 64-bit value through ByteArrays.toUInt64 and
        // UnsignedLong, which is read as a double before scaling.
        byte[] buff = new byte[8];
        random.nextBytes(buff);
        // Scale a random unsigned 64-bit value into the [0, max - min) range.
        return TypeHelper.castToInt(new UnsignedLong(ByteArrays.toUInt64(buff, 0)).doubleValue() /
                (TypeHelper.castToDouble(Long.valueOf(-1L), 12) + 1.0) *
                (max - min)) + min;
    }
}
