/*
 * Static array helpers used by the imaging code: copying and cloning float, double and element
 * arrays, predicate-based matching, filtering and folding over int, char, element and DwgTypeNames
 * sequences, and reading or writing raw files and classpath resources. The file and resource
 * readers share one byte order, least significant byte first. readIntArray mirrors writeInts, and
 * readArray decodes a nested byte-array format whose headers use the same order. Each method is
 * self-contained and keeps no state between calls, so they can be called in any order.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.ToolMethod;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.intlists.DwgTypeNames;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.cloning.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CadFilter;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.Arrays;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    public interface IntPredicate {

        boolean test(int value);
    }

    public interface IntCombiner {

        int combine(int value1, int value2);
    }

    public interface CharPredicate {

        boolean test(char c);
    }

    /**
     * Requires at least one row and a rectangular input, because every result row is sized from
     * value[0].length and copyTo then copies each source row in full.
     */
    public static float[][] clone(float[][] value) {
        float[][] result = new float[value.length][value[0].length];
        copyTo(value, result);
        return result;
    }

    /**
     * Copies row by row into rows the destination already has, so destination needs at least as
     * many rows as source and each row must be at least as long as the matching source row.
     */
    public static void copyTo(float[][] source, float[][] destination) {
        for (int i = 0; i < source.length; i++) {
            System.arraycopy(source[i], 0, destination[i], 0, source[i].length);
        }
    }

    /**
     * Same precondition as the float overload: at least one row, and all rows as long as the
     * first.
     */
    public static double[][] clone(double[][] value) {
        double[][] result = new double[value.length][value[0].length];
        copyTo(value, result);
        return result;
    }

    public static void copyTo(double[][] source, double[][] destination) {
        for (int i = 0; i < source.length; i++) {
            System.arraycopy(source[i], 0, destination[i], 0, source[i].length);
        }
    }

    /**
     * Clones the array itself first so the result has the source's runtime element type, then
     * replaces every non-null slot with that element's own Clone() result, while null slots stay
     * null.
     */
    public static <T extends CloneableBase<T>> T[] deepClone(T[] source) {
        T[] clone = source.clone();
        for (int i = 0; i < source.length; i++) {
            clone[i] = source[i] != null ? source[i].Clone() : null;
        }
        return clone;
    }

    /**
     * Stops at the first element the filter rejects, so an empty array yields true without calling
     * the filter.
     */
    public static <T> boolean allMatch(T[] array, CadFilter<T> condition) {
        for (T item : array) {
            if (!condition.accept(item)) {
                return false;
            }
        }
        return true;
    }

    public static boolean allMatch(int[] array, IntPredicate condition) {
        for (int item : array) {
            if (!condition.test(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Seeds the fold with the first element, so the array must be non-empty, and a single element
     * is returned without calling the combiner. For example, summing [1, 2, 3] gives 1+2=3, then
     * 3+3=6.
     */
    public static int reduce(int[] array, IntCombiner combiner) {
        int result = array[0];
        for (int i = 1; i < array.length; ++i) {
            result = combiner.combine(result, array[i]);
        }
        return result;
    }

    /**
     * Collects matches into a buffer as long as the source, then trims it to the match count,
     * keeping source order. For example, keeping even values of [1, 2, 4] fills 2, 4 and returns a
     * 2-element array.
     */
    public static int[] filter(int[] source, IntPredicate predicate) {
        int[] intermediate = new int[source.length];
        int count = 0;
        for (int value : source) {
            if (predicate.test(value)) {
                intermediate[count++] = value;
            }
        }
        return Arrays.copyOf(intermediate, count);
    }

    /**
     * Builds a new list carrying the source's version and adds matching values in iteration order.
     * The source is left unchanged.
     */
    public static DwgTypeNames filter(DwgTypeNames source, IntPredicate predicate) {
        DwgTypeNames result = new DwgTypeNames(source.getVersion());
        for (DwgTypeNames.IntListIterator iterator = source.iterator(); iterator.hasNext();) {
            int value = iterator.next();
            if (predicate.test(value)) {
                result.add(value);
            }
        }
        return result;
    }

    public static boolean anyMatch(DwgTypeNames source, IntPredicate predicate) {
        for (DwgTypeNames.IntListIterator iterator = source.iterator(); iterator.hasNext();) {
            int value = iterator.next();
            if (predicate.test(value)) {
                return true;
            }
        }
        return false;
    }

    public static char[] filter(char[] source, CharPredicate predicate) {
        char[] intermediate = new char[source.length];
        int count = 0;
        for (char value : source) {
            if (predicate.test(value)) {
                intermediate[count++] = value;
            }
        }
        return Arrays.copyOf(intermediate, count);
    }

    /**
     * Returns the position of the first match, or -1 when none matches or the array is empty.
     */
    public static int indexOf(int[] array, IntPredicate condition) {
        for (int i = 0; i < array.length; ++i) {
            if (condition.test(array[i])) {
                return i;
            }
        }
        return -1;
    }

    public static <T> int indexOf(T[] array, CadFilter<T> condition) {
        for (int i = 0; i < array.length; ++i) {
            if (condition.accept(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sizes the result from available() divided by 4, so any trailing bytes beyond a multiple of
     * four are not read. On any I/O failure the error is logged and the result is null if the file
     * could not be opened.
     */
    public static int[] readIntArray(String path) {
        InputStream stream = null;
        int[] result = null;
        try {
            stream = new FileInputStream(path);
            result = new int[stream.available() / 4];
            byte[] buf = new byte[4];
            for (int i = 0; i < result.length; ++i) {
                if (stream.read(buf) != 4) {
                    break;
                }
                // Assembles the four bytes least significant first, so bytes 01 00 00 00 become 1.
                // This is the same layout writeInts produces.
                result[i] = (buf[3] & 0xff) << 24 | (buf[2] & 0xff) << 16 | (buf[1] & 0xff) << 8 | (buf[0] & 0xff);
            }
        } catch (FileNotFoundException e) {
            Logger2.log(e);
        } catch (IOException e) {
            Logger2.log(e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                Logger2.log(e);
            }
        }
        return result;
    }

    /**
     * Dispatches on each primitive array type because Arrays.toString has one overload per type.
     * Anything else is cast to Object[].
     */
    public static String toArrayString(Object arrayToPrint) {
        if (arrayToPrint instanceof byte[]) {
            return Arrays.toString((byte[]) arrayToPrint);
        }
        if (arrayToPrint instanceof short[]) {
            return Arrays.toString((short[]) arrayToPrint);
        }
        if (arrayToPrint instanceof int[]) {
            return Arrays.toString((int[]) arrayToPrint);
        }
        if (arrayToPrint instanceof long[]) {
            return Arrays.toString((long[]) arrayToPrint);
        }
        if (arrayToPrint instanceof char[]) {
            return Arrays.toString((char[]) arrayToPrint);
        }
        if (arrayToPrint instanceof float[]) {
            return Arrays.toString((float[]) arrayToPrint);
        }
        if (arrayToPrint instanceof double[]) {
            return Arrays.toString((double[]) arrayToPrint);
        }
        if (arrayToPrint instanceof boolean[]) {
            return Arrays.toString((boolean[]) arrayToPrint);
        }
        return Arrays.toString((Object[]) arrayToPrint);
    }

    public static void writeBytes(String path, byte[] source) {
        OutputStream stream = null;
        try {
            // An I/O failure is rethrown as the imaging library's own IOException, keeping the
            // cause. Errors while closing are ignored.
            stream = new FileOutputStream(path);
            stream.write(source);
        } catch (java.io.IOException e) {
            throw new com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (java.io.IOException e) {
            }
        }
    }

    public static void writeInts(String path, int[] source) {
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(path);

            // Writes each value low byte first, so 0x12345678 becomes 78 56 34 12, which
            // readIntArray reads back.
            for (int val : source) {
                stream.write(val & 0xff);
                stream.write((val >>> 8) & 0xff);
                stream.write((val >>> 16) & 0xff);
                stream.write((val >>> 24) & 0xff);
            }
        } catch (java.io.IOException e) {
            throw new NotInitializedException(e.getMessage(), e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (java.io.IOException e) {
            }
        }
    }

    public static byte[] readResourceBytes(String path) {
        InputStream resStream = ToolMethod.class.getResourceAsStream(path);
        if (resStream == null) {
            throw new InvalidOperationException("Cannot find resource '" + path + "'.");
        }
        try {
            // Sizes the buffer from available() and keeps reading until the buffer is full or read
            // signals end of stream with a negative count.
            byte[] bytes = new byte[resStream.available()];
            int offset = 0;
            int count = bytes.length;
            int readed;
            do {
                readed = resStream.read(bytes, offset, count);
                count -= readed;
                offset += readed;
            } while (readed >= 0 && count > 0);
            return bytes;
        } catch (Exception ex) {
            throw new NotInitializedException("Invalid resource '" + path + "'.");
        } finally {
            try {
                resStream.close();
            } catch (IOException ex) {
                // ignore
            }
        }
    }

    public static Object readResourceObject(String path) {
        InputStream resStream = ToolMethod.class.getResourceAsStream(path);
        if (resStream == null) {
            throw new InvalidOperationException("Cannot find resource '" + path + "'.");
        }
        DataInputStream stream = new DataInputStream(resStream);
        try {
            // Rank -1 tells readArray to take the rank from the stream header.
            return readArray(stream, -1);
        } catch (Exception ex) {
            throw new NotInitializedException("Cannot find resource '" + path + "'.", ex);
        } finally {
            try {
                stream.close();
            } catch (IOException ex) {
                // ignore
            }
            try {
                resStream.close();
            } catch (IOException ex) {
                // ignore
            }
        }
    }

    /**
     * Swaps ends toward the middle in place. With an odd length the middle byte is never touched,
     * so [1, 2, 3] becomes [3, 2, 1].
     */
    public static void reverse(byte[] bytes) {
        int length = bytes.length;
        int mid = length / 2;
        for (int i = 0; i < mid; i++) {
            byte tmp = bytes[i];
            bytes[i] = bytes[length - 1 - i];
            bytes[length - 1 - i] = tmp;
        }
    }

    /**
     * Swaps the byte order of an int. DataInputStream.readInt reads the most significant byte
     * first, so a stored little-endian 1 arrives as 0x01000000 and comes back as 1.
     */
    private static int reverseBytes(int val) {
        return (val & 0xff) << 24 | ((val >> 8) & 0xff) << 16 | ((val >> 16) & 0xff) << 8 | ((val >>> 24) & 0xff);
    }

    /**
     * The stream holds a rank header only at the top level, and each array then carries its own
     * length header. Rank 1 arrays hold raw bytes, while deeper arrays hold rank-1 subarrays read
     * recursively. For example, rank 3 prefixes "B" with two '[' to get "[[B", so the elements are
     * byte[][] and the result is byte[][][].
     */
    private static Object readArray(DataInputStream stream, int rank) throws IOException, ClassNotFoundException {
        if (rank == -1) {
            rank = reverseBytes(stream.readInt());
        }
        int length = reverseBytes(stream.readInt());
        Class itemType = byte.class;
        StringBuilder typeName = new StringBuilder("B");
        if (rank > 1) {
            for (int i = 0; i < rank - 1; i++) {
                typeName.insert(0, '[');
            }
            itemType = Class.forName(typeName.toString());
        }

        Object array = Array.newInstance(itemType, length);
        // An empty array returns right away, so no element headers follow it in the stream.
        if (length == 0) {
            return array;
        }

        for (int i = 0; i < length; i++) {
            if (rank == 1) {
                Array.set(array, i, stream.readByte());
            } else {
                Array.set(array, i, readArray(stream, rank - 1));
            }
        }
        return array;
    }

}
