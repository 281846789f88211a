/*
 * Provides bounds-checked zeroing of a byte, int or long array region, plus thin wrappers that
 * allocate an int array and copy bytes. The three clear methods run the same checks in the same
 * order. A null array fails with ArgumentNullException2. A negative count, or a region that runs
 * past the end, fails with IndexOutOfRangeException2. Only after these checks is each element in
 * the range set to zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.arrays;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.IndexOutOfRangeException2;

/**
 * Static helpers for primitive array manipulation.
 */
public class ArrayOps {

    /**
     * Creates a new zeroed int array.
     */
    public static int[] newIntArray(int length) {
        return new int[length];
    }

    /**
     * Zeroes a region of a byte array.
     */
    public static void clearBytes(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (count < 0) {
            throw new IndexOutOfRangeException2("Non-negative number required.");
        }
        // Comparing offset with length minus count, rather than offset plus count with length,
        // cannot overflow, because length and count are both non-negative at this point. With
        // length 10 and count 4, offsets up to 6 pass.
        if (offset > array.length - count) {
            throw new IndexOutOfRangeException2("index + length > size");
        }
        for (int i = offset; i < offset + count; i++) {
            array[i] = 0;
        }
    }

    /**
     * Zeroes a region of an int array.
     */
    public static void clearInts(int[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (count < 0) {
            throw new IndexOutOfRangeException2("Non-negative number required.");
        }
        if (offset > array.length - count) {
            throw new IndexOutOfRangeException2("index + length > size");
        }
        for (int i = offset; i < offset + count; i++) {
            array[i] = 0;
        }
    }

    /**
     * Zeroes a region of a long array.
     */
    public static void clearLongs(long[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (count < 0) {
            throw new IndexOutOfRangeException2("Non-negative number required.");
        }
        if (offset > array.length - count) {
            throw new IndexOutOfRangeException2("index + length > size");
        }
        for (int i = offset; i < offset + count; i++) {
            array[i] = 0L;
        }
    }

    /**
     * Copies bytes from source to target.
     */
    public static void copyBytes(byte[] source, int sourceOffset, byte[] target, int targetOffset, int count) {
        // System.arraycopy does its own null and bounds checks, and it copies overlapping regions
        // as if through a temporary buffer.
        System.arraycopy(source, sourceOffset, target, targetOffset, count);
    }
}
