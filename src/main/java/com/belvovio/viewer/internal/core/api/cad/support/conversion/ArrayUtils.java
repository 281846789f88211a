package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.core.api.cad.errors.DataLengthException;
import com.belvovio.viewer.internal.core.api.cad.support.DisposableIterator;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.List;

/**
 * Utility methods for manipulating primitive arrays and TypedBase arrays.
 */
public final class ArrayUtils {
    /**
     * Shared zero-length array; having no elements, it cannot be altered by any caller.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Clones an array of TypedBase objects by cloning each element.
     *
     * @param array the array to clone
     * @return a new array with cloned elements
     */
    public static <T extends TypedBase> T[] cloneArray(T[] array) {
        // clone() keeps the runtime component type, so the result has the same array class as the
        // input. Each slot is then replaced by its own Clone(), and null slots stay null.
        T[] clone = (T[]) array.clone();
        for (int i = 0; i < array.length; i++) {
            clone[i] = array[i] != null ? (T) array[i].Clone() : null;
        }
        return clone;
    }

    /**
     * An empty array passes, since no element is tested.
     */
    public static boolean allMatch(int[] array, IntFilter predicate) {
        for (int i = 0; i < array.length; i++) {
            if (!predicate.test(array[i])) return false;
        }
        return true;
    }

    public interface IntFilter {
        boolean test(int value);
    }

    public static int reduce(int[] array, IntReducer accumulator) {
        // The array must hold at least one element, or this throws ArrayIndexOutOfBoundsException.
        // A one-element array returns that element without calling the reducer.
        int result = array[0];
        for (int i = 1; i < array.length; i++) {
            result = accumulator.apply(result, array[i]);
        }
        return result;
    }

    public interface IntReducer {
        int apply(int a, int b);
    }

    /**
     * Returns the first matching index, or -1 when nothing matches or the array is empty.
     */
    public static int indexOfMatch(int[] array, IntFilter predicate) {
        for (int i = 0; i < array.length; i++) {
            if (predicate.test(array[i])) return i;
        }
        return -1;
    }

    /**
     * A null list element throws NullPointerException on unboxing. toByteArray and toCharArray
     * instead leave zero in that slot.
     */
    public static int[] toIntArray(List<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) result[i] = list.get(i);
        return result;
    }

    public static float[] toFloatArray(List<Float> list) {
        float[] result = new float[list.size()];
        for (int i = 0; i < list.size(); i++) result[i] = list.get(i);
        return result;
    }

    public static double[] toDoubleArray(List<Double> list) {
        double[] result = new double[list.size()];
        for (int i = 0; i < list.size(); i++) result[i] = list.get(i);
        return result;
    }

    public static boolean[] toBooleanArray(List<Boolean> list) {
        boolean[] result = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) result[i] = list.get(i);
        return result;
    }

    public static long[] toLongArray(List<Long> list) {
        long[] result = new long[list.size()];
        for (int i = 0; i < list.size(); i++) result[i] = list.get(i);
        return result;
    }

    /**
     * Null elements are skipped, leaving the slot at 0.
     */
    public static byte[] toByteArray(List<Byte> list) {
        byte[] result = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Byte b = list.get(i);
            if (b != null) result[i] = b;
        }
        return result;
    }

    /**
     * Changes the size of an array to the new size.
     * <p>
     * If the new length is greater than the old length, the new elements are set to null/0.
     * If the new length is less than the old length, the array is truncated.
     *
     * @param array     the array to resize
     * @param newLength the new length of the array
     * @return a new array with the new length
     */
    public static Object resizeArray(Object array, int newLength) {
        // Works for primitive and object arrays alike; a non-array argument makes Array.getLength
        // throw IllegalArgumentException. Slots beyond the old length hold the component type's
        // default value.
        int oldLength = Array.getLength(array);
        Class<?> componentType = array.getClass().getComponentType();
        Object newArray = Array.newInstance(componentType, newLength);
        int copyLength = Math.min(oldLength, newLength);
        if (copyLength > 0) {
            System.arraycopy(array, 0, newArray, 0, copyLength);
        }
        return newArray;
    }

    /**
     * A null source or null element throws NullPointerException. unboxInts and unboxDoubles
     * instead return null for a null source.
     */
    public static byte[] unboxBytes(Byte[] source) {
        byte[] result = new byte[source.length];
        for (int i = 0; i < source.length; i++) result[i] = source[i];
        return result;
    }

    public static int[] unboxInts(Integer[] source) {
        if (null == source) return null;
        int[] result = new int[source.length];
        for (int i = 0; i < source.length; i++) result[i] = source[i];
        return result;
    }

    public static double[] unboxDoubles(Double[] source) {
        if (null == source) return null;
        double[] result = new double[source.length];
        for (int i = 0; i < source.length; i++) result[i] = source[i];
        return result;
    }

    /**
     * Null elements leave the slot as the zero char.
     */
    public static char[] toCharArray(List<Character> list) {
        char[] result = new char[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Character c = list.get(i);
            if (c != null) result[i] = c;
        }
        return result;
    }

    /**
     * Reads a byte array resource from the classpath.
     *
     * @param path the resource path
     * @return the byte array contents of the resource
     * @throws InvalidOperationException2 if the resource is not found
     * @throws DataLengthException        if an exception occurs while reading the resource
     */
    public static byte[] readResourceBytes(String path) {
        // A path without a leading slash resolves relative to the package of DisposableIterator.
        InputStream stream = DisposableIterator.class.getResourceAsStream(path);
        if (stream == null) {
            throw new InvalidOperationException2("Cannot find resource '" + path + "'.");
        }
        try {
            // The buffer length is fixed by available() when the stream opens. The loop stops once
            // that many bytes are read or read returns -1.
            byte[] buf = new byte[stream.available()];
            int offset = 0;
            int remaining = buf.length;
            int read = 0;

            do {
                read = stream.read(buf, offset, remaining);
                remaining = remaining - read;
                offset = offset + read;
            }
            while (read >= 0 && remaining > 0);

            return buf;
        } catch (Exception e) {
            // Any failure, including IOException, is rethrown without the original cause.
            throw new DataLengthException("Invalid resource '" + path + "'.");
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads an Object from a resource.
     *
     * @param path resource path
     * @return an unknown object (must cast before use)
     */
    public static Object readResourceObject(String path) {
        InputStream is = DisposableIterator.class.getResourceAsStream(path);
        if (is == null) {
            throw new InvalidOperationException2("Cannot find resource '" + path + "'.");
        }

        // The stream is little-endian: each int read is byte-swapped before use.
        DataInputStream dis = new DataInputStream(is);

        try {
            // Read Array (the '-1' signals that we are entering from a non-recursive state).
            return readArray(dis, -1);
        } catch (Exception e) {
            // We want to wrap all exceptions in our own exception.
            throw new DataLengthException("Cannot find resource '" + path + "'.", e);
        } finally {
            try {
                dis.close();
            } catch (IOException e) {
                // Ignore IOException during close.
            }
            try {
                is.close();
            } catch (IOException e) {
                // Ignore IOException during close.
            }
        }
    }

    public static void reverse(byte[] bytes) {
        // For odd lengths the middle byte stays put; length 5 swaps positions 0 and 4, then 1 and
        // 3.
        int m = bytes.length / 2;
        for (int i = 0, j = bytes.length - 1; i < m; i++) {
            byte b = bytes[i];
            bytes[i] = bytes[j - i];
            bytes[j - i] = b;
        }
    }

    /**
     * Reverses the four bytes, turning DataInputStream's big-endian read into a little-endian
     * value: 0x01000000 becomes 1.
     */
    private static int swapEndian(int v) {
        return (v & 0x000000FF) << 24 | ((v >> 8) & 0x000000FF) << 16 | ((v >> 16) & 0x000000FF) << 8 | ((v >>> 24) & 0x000000FF);
    }

    // Read one array object from the stream.
    private static Object readArray(DataInputStream dis, int parentRank) throws IOException, ClassNotFoundException {
        // Read Rank:
        int rank = (parentRank == -1) ? swapEndian(dis.readInt()) : parentRank;

        // Read Count:
        int count = swapEndian(dis.readInt());

        // Create the Child Array:
        Class<?> childType = Byte.TYPE;
        // The element type is built as a class name: rank 3 gives "[[B", so the outer array is
        // byte[][][]. Rank 1 or less keeps plain byte elements. A negative count makes
        // Array.newInstance throw NegativeArraySizeException.
        StringBuilder sb = new StringBuilder();
        sb.append('B');
        if (rank > 1) {
            for (int i = 0; i < rank - 1; i++) {
                sb.insert(0, '[');
            }
            childType = Class.forName(sb.toString());
        }
        Object retval = Array.newInstance(childType, count);

        // An empty array has no elements to read.
        if (count == 0) {
            return retval;
        }

        // Fill the Array:
        for (int i = 0; i < count; i++) {
            if (rank == 1) {
                Array.set(retval, i, dis.readByte());
            } else {
                // Nested arrays take a rank one lower from the caller and read only their own
                // count, never a rank.
                Array.set(retval, i, readArray(dis, rank - 1));
            }
        }
        return retval;
    }
}
