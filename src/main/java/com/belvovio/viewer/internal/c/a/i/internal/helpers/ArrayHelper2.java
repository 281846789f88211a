/*
 * Static array utilities: deep copies of float and double matrices, element-wise cloning,
 * predicate-based searching and filtering over arrays and ArrayRecord sets, and file and
 * classpath-resource I/O. The predicate methods take the small callback interfaces declared here
 * or the external Filter, and scan in index order. readIntArray and writeInts share one four-byte
 * little-endian layout, so a file written by one reads back with the other. readSerializedResource
 * drives the recursive readArray, which rebuilds nested byte arrays from length-prefixed data.
 */
package com.belvovio.viewer.internal.c.a.i.internal.helpers;

import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.ToolMethod;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.intcollections.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.Arrays;

public final class ArrayHelper2 {

    private ArrayHelper2() {
    }

    /**
     * Every result row is sized to source[0].length, so source needs at least one row, and copying
     * throws if a later row is longer than the first.
     */
    public static float[][] copyFloatMatrix(float source[][]) {
        final float result[][] = new float[source.length][source[0].length];
        copyFloatMatrix(source, result);
        return result;
    }

    /**
     * Copies src[i].length elements per row; dst needs at least as many rows as src, each at least
     * as long, and any extra dst cells keep their values.
     */
    public static void copyFloatMatrix(float src[][], float dst[][]) {
        for (int i = 0; i < src.length; i++) {
            System.arraycopy(src[i], 0, dst[i], 0, src[i].length);
        }
    }

    public static double[][] copyDoubleMatrix(double src[][]) {
        final double dst[][] = new double[src.length][src[0].length];
        copyDoubleMatrix(src, dst);
        return dst;
    }

    public static void copyDoubleMatrix(double src[][], double dst[][]) {
        for (int i = 0; i < src.length; i++) {
            System.arraycopy(src[i], 0, dst[i], 0, src[i].length);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends DeepCloneable<T>> T[] cloneElements(T[] arr) {
        // Cloning the array first gives a result with the same runtime component type as arr,
        // which a generic T[] cannot be created with directly; every slot is then overwritten.
        final T[] result = (T[]) arr.clone();
        for (int i = 0; i < arr.length; i++) {
            // Null slots stay null; every other slot gets whatever that element's Clone() returns.
            result[i] = arr[i] != null ? arr[i].Clone() : null;
        }
        return result;
    }

    /**
     * Returns false at the first element the filter rejects; an empty array yields true.
     */
    public static <T> boolean allMatch(T[] arr, Filter<T> f) {
        for (T t : arr) {
            if (!f.accept(t)) return false;
        }
        return true;
    }

    public static boolean allMatchInts(int[] arr, IntPredicate f) {
        for (int i : arr) {
            if (!f.test(i)) return false;
        }
        return true;
    }

    public interface IntPredicate {
        public abstract boolean test(int i);
    }

    /**
     * arr must hold at least one element, since arr[0] seeds the fold. Folding {2, 3, 4} with
     * addition goes 2, then 5, then 9.
     */
    public static int reduce(int[] arr, IntReducer reducer) {
        int result = arr[0];
        for (int i = 1; i < arr.length; i++) {
            result = reducer.apply(result, arr[i]);
        }
        return result;
    }

    public interface IntReducer {
        public abstract int apply(int a, int b);
    }

    public static int[] filterInts(int[] arr, IntPredicate f) {
        // Sized for the case where every value passes; Arrays.copyOf then trims to the j kept
        // values, e.g. keeping evens from {1, 2, 4} returns {2, 4}.
        final int result[] = new int[arr.length];
        int j = 0;
        for (int i : arr) {
            if (f.test(i)) {
                result[j++] = i;
            }
        }
        return Arrays.copyOf(result, j);
    }

    public static ArrayRecord filterSet(ArrayRecord arr, IntPredicate f) {
        // Each accepted value is added to a new ArrayRecord; arr itself is not changed.
        final ArrayRecord result = new ArrayRecord(arr.size());
        for (ArrayRecord.EntityListIterator it = arr.iterator(); it.hasNext();) {
            final int i = it.next();
            if (f.test(i)) {
                result.add(i);
            }
        }
        return result;
    }

    public static boolean anyInSet(ArrayRecord arr, IntPredicate f) {
        for (ArrayRecord.EntityListIterator it = arr.iterator(); it.hasNext();) {
            final int i = it.next();
            if (f.test(i)) return true;
        }
        return false;
    }

    public interface CharPredicate {
        public abstract boolean test(char ch);
    }

    public static char[] filterChars(char[] arr, CharPredicate f) {
        final char result[] = new char[arr.length];
        int j = 0;
        for (char c : arr) {
            if (f.test(c)) {
                result[j++] = c;
            }
        }
        return Arrays.copyOf(result, j);
    }

    /**
     * Returns the first matching index, or -1 when nothing matches or arr is empty; the Filter
     * overload below behaves the same.
     */
    public static int indexOfMatch(int[] arr, IntPredicate p) {
        for (int i = 0; i < arr.length; i++) {
            if (p.test(arr[i])) return i;
        }
        return -1;
    }

    public static <T> int indexOfMatch(T[] arr, Filter<T> f) {
        for (int i = 0; i < arr.length; i++) {
            if (f.accept(arr[i])) return i;
        }
        return -1;
    }

    /**
     * The int count is available() divided by four, so 10 available bytes give 2 ints and the
     * trailing bytes are skipped.
     */
    public static int[] readIntArray(String fileName) {
        InputStream is = null;
        int result[] = null;
        try {
            is = new FileInputStream(fileName);
            result = new int[is.available() / 4];
            byte buf[] = new byte[4];
            for (int i = 0; i < result.length; i++) {
                // A short read ends the loop early, leaving the remaining slots at zero.
                if (is.read(buf) != 4) break;
                // Byte 0 is least significant: bytes 01 00 00 00 give 1, and 00 01 00 00 give 256.
                result[i] = ((buf[3] & 0xFF) << 24) | ((buf[2] & 0xFF) << 16) | ((buf[1] & 0xFF) << 8) | (buf[0] & 0xFF);
            }
        } catch (FileNotFoundException e) {
            Debug2.writeException(e);
        } catch (IOException e) {
            Debug2.writeException(e);
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                Debug2.writeException(e);
            }
        }
        return result;
    }

    /**
     * Each primitive array type goes to its own Arrays.toString overload; anything else is cast to
     * Object[], so null gives "null" and a non-array throws ClassCastException.
     */
    public static String arrayToString(Object arr) {
        if (arr instanceof byte[]) return Arrays.toString((byte[]) arr);
        if (arr instanceof short[]) return Arrays.toString((short[]) arr);
        if (arr instanceof int[]) return Arrays.toString((int[]) arr);
        if (arr instanceof long[]) return Arrays.toString((long[]) arr);
        if (arr instanceof char[]) return Arrays.toString((char[]) arr);
        if (arr instanceof float[]) return Arrays.toString((float[]) arr);
        if (arr instanceof double[]) return Arrays.toString((double[]) arr);
        if (arr instanceof boolean[]) return Arrays.toString((boolean[]) arr);
        return Arrays.toString((Object[]) arr);
    }

    public static void writeBytes(String fileName, byte[] bufferToWrite) {
        OutputStream fs = null;
        try {
            fs = new FileOutputStream(fileName);
            fs.write(bufferToWrite);
        } catch (IOException e) {
            // Write failures are rethrown as the package's IOException; failures on close are
            // ignored.
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IO.IOException(e.getMessage(), e);
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void writeInts(String fileName, int[] bufferToWrite) {
        OutputStream fs = null;
        try {
            fs = new FileOutputStream(fileName);
            // Each int goes out low byte first, the inverse of readIntArray: 256 is written as 00
            // 01 00 00.
            for (int num : bufferToWrite) {
                fs.write(num & 0xFF);
                fs.write((num >>> 8) & 0xFF);
                fs.write((num >>> 16) & 0xFF);
                fs.write((num >>> 24) & 0xFF);
            }
        } catch (IOException e) {
            throw new ImagingException(e.getMessage(), e);
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static byte[] readResourceBytes(String resourceName) {
        InputStream stream = ToolMethod.class.getResourceAsStream(resourceName);
        if (stream == null) {
            throw new InvalidOperationException(String.format("The resource '%s' is not found.", resourceName));
        }
        try {
            byte[] buffer = new byte[stream.available()];
            int length = buffer.length;
            int offset = 0;
            int readed;
            // read may return fewer bytes than asked, so the loop advances offset and shrinks
            // length until the buffer is full or end of stream is signalled.
            do {
                readed = stream.read(buffer, offset, length);
                length -= readed;
                offset += readed;
            } while (readed >= 0 && length > 0);
            return buffer;
        } catch (Exception e) {
            throw new ImagingException("Invalid resource '" + resourceName + "'.");
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    public static Object readSerializedResource(String resourceName) {
        InputStream resourceAsStream = ToolMethod.class.getResourceAsStream(resourceName);
        if (resourceAsStream == null) {
            throw new InvalidOperationException("Cannot find resource '" + resourceName + "'.");
        }
        DataInputStream is = new DataInputStream(resourceAsStream);
        try {
            // Passing -1 makes readArray take the rank from the stream; any read or class-lookup
            // failure is rethrown as ImagingException with the cause attached.
            return readArray(is, -1);
        } catch (Exception e) {
            throw new ImagingException("Cannot find resource '" + resourceName + "'.", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
            try {
                resourceAsStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Swaps mirrored pairs in place; with length 5, n is 2, so 0 swaps with 4 and 1 with 3, and
     * the middle element stays.
     */
    public static void reverse(byte[] array) {
        int len = array.length; int n = len / 2;
        for (int i = 0; i < n; i++) {
            byte t = array[i];
            array[i] = array[len - 1 - i];
            array[len - 1 - i] = t;
        }
    }

    // Swaps the byte order of an int (little-endian <-> big-endian).
    private static int reverseBytes(int num) {
        return ((num & 0xFF) << 24) | (((num >> 8) & 0xFF) << 16) | (((num >> 16) & 0xFF) << 8) | ((num >>> 24) & 0xFF);
    }

    // Reads a nested byte array; a rank of -1 means the rank is read from the stream first.
    private static Object readArray(DataInputStream is, int rank) throws IOException, ClassNotFoundException {
        // Both header ints are stored little-endian, so each readInt result, which is big-endian,
        // goes through reverseBytes.
        if (rank == -1) rank = reverseBytes(is.readInt());
        final int length = reverseBytes(is.readInt());
        Class<?> base = byte.class;
        // For rank above 1 the element class is found by name: rank 3 prepends two '[' to get
        // "[[B", i.e. byte[][], so result becomes a byte[length][][] filled by rank-2 recursive
        // calls.
        StringBuilder bName = new StringBuilder("B");
        if (rank > 1) {
            for (int i = 0; i < rank - 1; i++) {
                bName.insert(0, '[');
            }
            base = Class.forName(bName.toString());
        }
        final Object result = Array.newInstance(base, length);
        if (length == 0) return result;
        // At rank 1 each slot is one byte; at higher ranks each slot is a sub-array with its own
        // length prefix but no rank prefix.
        for (int i = 0; i < length; i++) {
            if (rank == 1) {
                Array.set(result, i, is.readByte());
            } else {
                Array.set(result, i, readArray(is, rank - 1));
            }
        }
        return result;
    }
}
