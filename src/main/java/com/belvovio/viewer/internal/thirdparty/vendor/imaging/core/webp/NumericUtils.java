/*
 * Static numeric and array helpers used by the WebP code. They cover an integer floor log2,
 * clamping to byte, int or double ranges, ceiling division, micro-rounding and a first-element
 * swap. Generic and primitive fill routines share a convention: a length of -1 means "to the end
 * of the array", and isNew asks for fresh or zero values instead of the given one.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webp;

import com.belvovio.viewer.internal.thirdparty.vendor.imaging.errors.DataLengthException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.util.Arrays;

public final class NumericUtils {
    public static int log2Floor(int n) {
        if (n <= 0) {
            throw new ArgumentException2(Strings.concat(new String[]{IntFormatter.format(n), " <= 0"}));
        }
        // Counts how many right shifts empty n. For n = 8 the counter goes 8, 4, 2, 1, 0, so idx
        // rises from -1 to 3. For n = 1 the result is 0.
        int counter = n;
        int idx = -1;
        while (counter > 0) {
            counter >>= 1;
            ++idx;
        }
        return idx;
    }

    public static byte clampToByte(double private_value) {
        // The clamp keeps 0..255, and the cast then reinterprets the value as signed. For 200.7,
        // the int is 200 and the byte is -56, whose unsigned value is 200.
        return (byte)clampToInt(private_value, 0, 255);
    }

    public static int clampToInt(double private_value, int min, int max) {
        // Both comparisons are false for NaN, so NaN passes through and the int cast turns it into
        // 0. Values in range are truncated toward zero, so -0.9 with min -5 gives 0.
        return (int)((private_value < min) ? min : ((private_value > max) ? max : private_value));
    }

    public static double clampToDouble(double private_value, double min, double max) {
        return (private_value < min) ? min : ((private_value > max) ? max : private_value);
    }

    public static int ceilDiv(int one, int another) {
        // Rounds up for positive operands: 7 and 3 give (7 + 3 - 1) / 3 = 3. Sums beyond int range
        // wrap before the division.
        return (one + another - 1) / another;
    }

    public static <T> void fillRange(T[] array, T value, boolean isNew, int start, int length) {
        // length == -1 fills from start to the array end. Otherwise it fills exactly length slots.
        final int end = (length == -1) ? array.length : (start + length);
        for (int i = start; i < end; ++i) {
            if (isNew) {
                try {
                    // Each slot gets its own instance from the component type's no-arg
                    // constructor. Any reflection failure is rethrown as DataLengthException with
                    // the cause attached.
                    array[i] = (T)array.getClass().getComponentType().newInstance();
                }
                catch (Exception ex) {
                    throw new DataLengthException(ex.getMessage(), ex);
                }
            }
            else if (value == null) {
                array[i] = null;
            }
            else if (value instanceof TypedBase) {
                // TypedBase values are copied, never shared. They are cloned into an existing
                // element, or cloned into a new one when the slot is null.
                if (array[i] != null) {
                    ((TypedBase) value).CloneTo(array[i]);
                }
                else {
                    array[i] = (T)((TypedBase) value).Clone();
                }
            }
            else {
                // Values of any other type are stored by reference, so every slot points at the
                // same object.
                array[i] = value;
            }
        }
    }

    public static void fillBytes(byte[] array, byte value, boolean isNew, int start, int length) {
        final int end = (length == -1) ? array.length : (start + length);
        // With isNew the range is zeroed and value is ignored.
        Arrays.fill(array, start, end, isNew ? (byte) 0 : value);
    }

    public static void fillShorts(short[] array, short value, boolean isNew, int start) {
        // This variant always fills from start to the end of the array. It takes no length.
        final int end = array.length;
        Arrays.fill(array, start, end, isNew ? (short) 0 : value);
    }

    public static <T> void fillArray(T[] array, T value) {
        fillRange(array, value, false, 0, -1);
    }

    public static <T> void fillArrayClone(T[] array, T value, boolean isNew) {
        fillRange(array, value, isNew, 0, -1);
    }

    public static int min(int a, int b) {
        return (b > a) ? a : b;
    }

    public static double roundToMicro(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        // Rounds to six decimal places, e.g. 1.23456789 becomes 1.234568. Infinities and NaN
        // return unchanged above, before the multiplication.
        return Math.round(value * 1000000.0) / 1000000.0;
    }

    public static void swapFirst(int[] a, int[]b) {
        // Exchanges only element 0 of the two arrays, so both need at least one element.
        final int temp = b[0];
        b[0] = a[0];
        a[0] = temp;
    }
}
