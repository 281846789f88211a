package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrayutil;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8.Vp8Value;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.PixelArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cloning.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;

import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * Provides array utilities and some common calculation operations.
 */
public final class ArrayMath {

    /**
     * Aligns the integer value up.
     *
     * @param val       The value to be aligned up.
     * @param alignment The alignment. Must be power of two.
     * @return Aligned integer value.
     */
    public static int alignUp(int val, int alignment) {
        // Rounds up to the next multiple of alignment. The mask trick works only for a power of
        // two, where alignment - 1 is a run of low bits. For example, alignUp(13, 8) = 20 & ~7 =
        // 16, and alignUp(16, 8) = 23 & ~7 = 16.
        return (val + (alignment - 1)) & ~(alignment - 1);
    }

    /**
     * Computes the integer logarithm with the base 2.
     *
     * @param value Input value.
     * @return Log2 of the input value.
     */
    public static int log2(int value) {
        // Zero and negative values have no base-2 logarithm, so they are rejected rather than
        // given a sentinel result.
        if (value <= 0)
            throw new ArgumentException(StringUtils.concat(new String[]{Int32Helper.toString(value), " <= 0"}));

        // Counts right shifts until nothing is left, which gives the floor of log2. For 10 (binary
        // 1010) there are four shifts, so r goes from -1 to 3. An input of 1 gives 0.
        int v = value;
        int r = -1;
        while (v > 0) {
            v >>= 1;
            r++;
        }

        return r;
    }

    /**
     * Clamps the double number into uint8 range.
     *
     * @param val Input value.
     * @return The number clamped to byte.
     */
    public static byte clampToByte(double val) {
        // The clamped value 255 casts to the signed byte -1, so callers must mask with 0xFF to
        // read it back as 255. Fractions are truncated by the int cast, so 12.9 becomes 12.
        return (byte) ArrayMath.clampToInt(val, 0, 255);
    }

    /**
     * Clamps the integer number into specified range.
     *
     * @param val      Input value.
     * @param minCheck The minimum check value.
     * @param maxCheck The maximum check value.
     * @return The number clamped to integer.
     */
    public static int clampToInt(double val, int minCheck, int maxCheck) {
        // NaN fails both comparisons and reaches the cast, which turns it into 0.
        return (int) (val < minCheck ? minCheck : (val > maxCheck ? maxCheck : val));
    }

    /**
     * Clamps the double number into double range.
     *
     * @param val   Input value.
     * @param min   The minimum value.
     * @param max   The maximum value.
     * @return The clamped value of the input variable.
     */
    public static double clampToDouble(double val, double min, double max) {
        // NaN fails both comparisons and is returned unchanged.
        return val < min ? min : (val > max ? max : val);
    }

    /**
     * Performs a ceiling division of integer value.
     *
     * @param a The dividend.
     * @param b The divisor.
     * @return Ceiling division result.
     */
    public static int ceilDiv(int a, int b) {
        // Meant for a >= 0 and b > 0. For example, ceilDiv(13, 8) = 20 / 8 = 2 and ceilDiv(16, 8)
        // = 23 / 8 = 2.
        return (a + b - 1) / b;
    }

    /**
     * Fills the range within the array by the specified value.
     *
     * @param array           Destination array.
     * @param value           Value to be used to fill the range.
     * @param createInstances True to create the instances of objects kept in the array.
     * @param startIndex      Index from which to start filling the range.
     * @param length          The number of items in the array to fill with the specified value. (-1 to the end of the array).
     * @param <T>             Type of objects kept in the array.
     */
    public static <T> void fillRange(PixelArray<T> array, T value, boolean createInstances, int startIndex, int length) {
        // A null value is rejected only when instances are created, because its runtime class is
        // needed. Otherwise null is stored as it is.
        if (createInstances) {
            if (value == null) {
                throw new ArgumentNullException("value");
            }
        }

        // The value -1 means "up to the end". Any other negative length puts endIndex before
        // startIndex, so nothing is written.
        final int endIndex = length == -1 ? array.getLength() : startIndex + length;
        for (int index = startIndex; index < endIndex; index++) {
            if (createInstances) {
                // Each slot gets its own new object of the value's runtime class. The value
                // supplies only the type, not its state.
                array.set(index, createInstance(value));
            } else {
                array.set(index, value);
            }
        }
    }

    /**
     * Creates a new object of the value's class through its parameterless constructor.
     */
    @SuppressWarnings("unchecked")
    private static <T> T createInstance(T t) {
        try {
            // Requires a parameterless constructor, which may be non-public, hence the
            // accessibility change. Any failure, including a missing constructor or one that
            // throws, is rethrown as SystemException.
            Constructor<T> constructor = (Constructor<T>) t.getClass().getDeclaredConstructor();

            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return constructor.newInstance();
        } catch (Throwable throwable) {
            throw new SystemException(throwable.getMessage(), throwable);
        }
    }

    /**
     * Fills the range within the array by the specified value.
     *
     * @param array           Destination array.
     * @param value           Value to be used to fill the range.
     * @param createInstances True to create the instances of objects kept in the array.
     * @param startIndex      Index from which to start filling the range.
     * @param length          The number of items in the array to fill with the specified value. (-1 to the end of the array).
     * @param <T>             Type of objects kept in the array.
     */
    public static <T> void fillArray(T[] array, T value, boolean createInstances, int startIndex, int length) {
        // Same -1 convention as fillRange: a length of -1 fills through the end of the array.
        final int endIndex = length == -1 ? array.length : startIndex + length;
        for (int index = startIndex; index < endIndex; index++) {
            // Builds the instance from the array's component type, not from the value's class, and
            // ignores value in this branch. Any failure is rethrown as NotInitializedException.
            if (createInstances) {
                try {
                    @SuppressWarnings("unchecked")
                    T instance = (T) array.getClass().getComponentType().newInstance();
                    array[index] = instance;
                } catch (Exception e) {
                    throw new NotInitializedException(e.getMessage(), e);
                }
            } else {
                // A null value clears the slot, whatever it held before.
                if (value == null) {
                    array[index] = null;
                } else {
                    // Elements of type CloneableBase never share the value object. An existing
                    // element is overwritten in place and keeps its identity, and an empty slot
                    // gets a fresh clone. Any other value is stored by reference in every slot.
                    if (value instanceof CloneableBase) {
                        if (array[index] != null) {
                            ((CloneableBase) (value)).CloneTo(array[index]);
                        } else {
                            array[index] = (T) ((CloneableBase) (value)).Clone();
                        }
                    } else {
                        array[index] = value;
                    }
                }
            }
        }
    }

    /**
     * Fills the range within the array by the specified value.
     *
     * @param array           Destination array.
     * @param value           Value to be used to fill the range.
     * @param createInstances True to create the instances of objects kept in the array.
     * @param startIndex      Index from which to start filling the range.
     * @param length          The number of items in the array to fill with the specified value. (-1 to the end of the array).
     */
    public static void fillBytes(byte[] array, byte value, boolean createInstances, int startIndex, int length) {
        // len is an end index, not a count. Arrays.fill throws if it exceeds the array length or
        // falls below startIndex. With createInstances set, the range is filled with zero.
        int len = length == -1 ? array.length : startIndex + length;
        Arrays.fill(array, startIndex, len, createInstances ? (byte) 0 : value);
    }

    /**
     * Fills the range within the array by the specified value.
     *
     * @param array           Destination array.
     * @param value           Value to be used to fill the range.
     * @param createInstances True to create the instances of objects kept in the array.
     * @param startIndex      Index from which to start filling the range.
     */
    public static void fillShorts(short[] array, short value, boolean createInstances, int startIndex) {
        // Always fills from startIndex through the end of the array. With createInstances set, the
        // fill value is zero.
        int length = array.length;
        Arrays.fill(array, startIndex, length, createInstances ? (short) 0 : value);
    }

    /**
     * Fills the range within the array by the specified value.
     *
     * @param array           Destination array.
     * @param value           Value to be used to fill the range.
     * @param createInstances True to create the instances of objects kept in the array.
     * @param startIndex      Index from which to start filling the range.
     * @param <T>             Type of objects kept in the array.
     */
    public static <T extends DeepCloneable> void fillObjects(T[] array, T value, boolean createInstances, int startIndex) {
        fillArray(array, value, createInstances, startIndex, -1);
    }

    /**
     * Fills the array by the specified value.
     *
     * @param array Destination array.
     * @param value Value to be used to fill the range.
     * @param <T>   Type of objects kept in the array.
     */
    public static <T> void fillArray(T[] array, T value) {
        fillArray(array, value, false, 0, -1);
    }

    /**
     * Fills the array by the specified value.
     *
     * @param array           Destination array
     * @param value           A generic value to put to the array
     * @param createInstances True to create the instances of objects kept in the array.
     * @param <T>             Type of objects kept in the array
     */
    public static <T> void fillArray(T[] array, T value, boolean createInstances) {
        fillArray(array, value, createInstances, 0, -1);
    }

    /**
     * Fills the array by the specified value.
     *
     * @param array           Destination array
     * @param value           A generic value to put to the array
     * @param createInstances True to create the instances of objects kept in the array.
     * @param <T>             Type of objects kept in the array
     */
    public static <T extends DeepCloneable> void fillObjects(T[] array, T value, boolean createInstances) {
        fillArray(array, value, createInstances, 0, -1);
    }

    /**
     * Gets the maximum value.
     *
     * @param a The first value.
     * @param b The second value.
     * @return The maximum value.
     */
    public static int max(int a, int b) {
        return (b > a) ? b : a;
    }

    /**
     * Gets the minimum value.
     *
     * @param a The first value.
     * @param b The second value.
     * @return The minimum value.
     */
    public static int min(int a, int b) {
        return (b > a) ? a : b;
    }

    /**
     * Rounds the double value to six digits after point.
     *
     * @param value Value to round.
     * @return Original value rounded to six digits after point.
     */
    public static double roundToSixPlaces(double value) {
        // Infinities and NaN are returned unchanged, since Math.round would turn them into
        // Long.MAX_VALUE, Long.MIN_VALUE or 0.
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }

        // Rounds half up at the sixth decimal: 0.1234567 becomes 123456.7, then 123457, then
        // 0.123457. Math.round saturates at the long range, so magnitudes above about 9.2e12 come
        // back clamped.
        return Math.round(value * 1000000) / (double) 1000000;
    }

    /**
     * Swaps the first byte in two byte arrays.
     *
     * @param array1 First byte array.
     * @param array2 Second byte array.
     */
    public static void swapFirstByte(byte[] array1, byte[] array2) {
        // Only element 0 is touched. Both arrays must have at least one element.
        byte temp = array2[0];
        array2[0] = array1[0];
        array1[0] = temp;
    }

    /**
     * Swaps the first int in two integer arrays.
     *
     * @param array1 First integer array.
     * @param array2 Second integer array.
     */
    public static void swapFirstInt(int[] array1, int[] array2) {
        int temp = array2[0];
        array2[0] = array1[0];
        array1[0] = temp;
    }

    /**
     * Swaps the range of bytes between tow arrays.
     *
     * @param array1 First byte array.
     * @param array2 Second byte array.
     * @param offset1 Offset onto the First array.
     * @param offset2 Offset onto the Second array.
     * @param count Bytes to be copied from/to both arrays.
     */
    public static void swapByteRanges(byte[] array1, byte[] array2, int offset1, int offset2, int count) {
        // A count of -1 swaps array1.length bytes, so both offsets must leave that much room. The
        // range from array2 is backed up first because it is overwritten before array1 receives
        // it.
        int length = count != -1 ? count : array1.length;
        byte[] backUpArray = new byte[length];
        System.arraycopy(array2, offset2, backUpArray, 0, length);
        System.arraycopy(array1, offset1, array2, offset2, length);
        System.arraycopy(backUpArray, 0, array1, offset1, length);
    }

    /**
     * Swaps a block of data bytes between a bytes array and a stream.
     *
     * @param buffer1       The array.
     * @param buffer2       The stream.
     * @param buffer1Index  The index at which start pasting at the array.
     * @param buffer2Index  The index at which start copy from the stream.
     * @param copyLength    The length of data block to swap.
     */
    public static void swapWithStream(byte[] buffer1, ByteCollection buffer2, int buffer1Index, int buffer2Index, int copyLength) {
        // Same -1 convention. The stream region is saved before buffer1's bytes overwrite it, and
        // then the saved bytes are copied into buffer1.
        int length = copyLength != -1 ? copyLength : buffer1.length;
        byte[] bufferForRestore = new byte[length];
        ByteRegionBuffer.copyToArray(buffer2, buffer2Index, bufferForRestore, 0, length);
        ByteRegionBuffer.copyFromArray(buffer1, buffer1Index, buffer2, buffer2Index, length);
        System.arraycopy(bufferForRestore, 0, buffer1, buffer1Index, length);
    }

    /**
     * Calls the five-argument overload with the given offset onto the first array,
     * a zero offset onto the second array and a count of zero.
     *
     * @param array1 First byte array.
     * @param array2 Second byte array.
     * @param offset1 Offset onto the First array.
     */
    public static void swapByteRanges(byte[] array1, byte[] array2, int offset1) {
        swapByteRanges(array1, array2, offset1, 0, 0);
    }

    /**
     * Swaps the first element in two vp8 value arrays.
     *
     * @param array1 First vp8 value array.
     * @param array2 Second vp8 value array.
     */
    public static void swapFirstElement(Vp8Value[] array1, Vp8Value[] array2) {
        // Swaps references only. The Vp8Value objects themselves are not copied or changed.
        Vp8Value backUp = array2[0];
        array2[0] = array1[0];
        array1[0] = backUp;
    }

    /**
     * Static utilities only; the class is never instantiated.
     */
    private ArrayMath() {
    }
}
