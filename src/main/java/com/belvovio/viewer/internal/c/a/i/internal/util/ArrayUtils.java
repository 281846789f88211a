/*
 * Static helpers that allocate int arrays, zero a range of a byte, int or long array after
 * checking the arguments, and copy ranges with System.arraycopy.
 */
package com.belvovio.viewer.internal.c.a.i.internal.util;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IndexOutOfRangeException;

public class ArrayUtils {

    public static int[] createIntArray(int nbSamples){
        return new int[nbSamples];
    }

    public static void clearBytes(byte[] bytes, int pointer, int length) {
        if (bytes == null)
            throw new ArgumentNullException("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        // Comparing pointer with size minus length avoids the int overflow pointer + length could
        // hit, e.g. size 10, pointer 8, length 3 throws because 8 > 7.
        if (pointer > bytes.length - length)
            throw new IndexOutOfRangeException("index + length > size");
        // Zeroes indices pointer through pointer+length-1; a length of 0 changes nothing.
        for (int i = pointer; i < pointer + length; ++i)
            bytes[i] = 0;
    }

    public static void clearInts(int[] ints, int pointer, int length) {
        if (ints == null)
            throw new ArgumentNullException("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        // Same bounds check as clearBytes, applied to int elements.
        if (pointer > ints.length - length)
            throw new IndexOutOfRangeException("index + length > size");
        for (int i = pointer; i < pointer + length; ++i)
            ints[i] = 0;
    }

    public static void clearLongs(long[] longs, int pointer, int length) {
        if (longs == null)
            throw new ArgumentNullException("array");
        if (length < 0)
            throw new IndexOutOfRangeException("Non-negative number required.");
        // Same bounds check as clearBytes, applied to long elements.
        if (pointer > longs.length - length)
            throw new IndexOutOfRangeException("index + length > size");
        for (int i = pointer; i < pointer + length; ++i)
            longs[i] = 0;
    }

    public static void copyBytes(byte[] source, int sourcePointer, byte[] dest, int destPointer, int count) {
        // Offsets and count are element positions; System.arraycopy copies correctly even when
        // source and dest overlap.
        System.arraycopy(source, sourcePointer, dest, destPointer, count);
    }

    // Offsets and count are given in bytes and converted to int positions.
    public static void copyInts(int[] source, int sourcePointer, int[] dest, int destPointer, int count) {
        // E.g. byte offset 8 and count 12 copy 3 ints from index 2; remainders of the division by
        // 4 are dropped.
        System.arraycopy(source, sourcePointer / 4, dest, destPointer / 4, count / 4);
    }
}
