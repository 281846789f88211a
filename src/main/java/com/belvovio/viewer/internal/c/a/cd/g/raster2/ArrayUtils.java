/*
 * Static helpers for comparing and resizing arrays, dividing with rounding up, and drawing a
 * random integer in a range. Resizing allocates through AllocatorFactory and then copies the
 * overlapping prefix.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.core.common.drawing.engine.digest.RandomSource;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.LaggedFibonacciRandom;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UnsignedLong;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class ArrayUtils {

    /**
     * A single LaggedFibonacciRandom created when the class loads and returned to every caller of
     * getSharedRandom.
     */
    private static LaggedFibonacciRandom sharedRandom = new LaggedFibonacciRandom();

    public static LaggedFibonacciRandom getSharedRandom() {
        return sharedRandom;
    }

    /**
     * Returns false at the first differing length or byte. Both arrays must be non-null.
     */
    public static boolean arraysEqual(byte[] first, byte[] second) {
        if (first.length != second.length) {
            return false;
        }
        for (int i = 0, len = first.length; i < len; i++) {
            if (first[i] != second[i])
                return false;
        }
        return true;
    }

    public static <T> T[] resizeArray(T[] array, int newSize) {
        int oldSize = array.length;
        // Passes the input's runtime component type so that the new array matches the input, which
        // the unchecked cast below relies on.
        Object[] newArray = AllocatorFactory.getAllocator(1).allocateObjectArray(
                array.getClass().getComponentType(),
                newSize);

        // Only the shared prefix is copied. Resizing 5 elements to 3 keeps the first 3, and
        // resizing 3 to 5 puts all 3 at the front.
        int preserveLength = MathOps.min(oldSize, newSize);
        if (preserveLength > 0)
            System.arraycopy(array, 0, newArray, 0, preserveLength);
        //noinspection unchecked
        return (T[]) newArray;
    }

    public static byte[] resizeBytes(byte[] array, int newSize) {
        int oldSize = array.length;
        byte[] newArray = (byte[]) AllocatorFactory.getAllocator(1).allocateArray(
                byte.class,
                newSize);

        int preserveLength = MathOps.min(oldSize, newSize);
        if (preserveLength > 0)
            System.arraycopy(array, 0, newArray, 0, preserveLength);
        return newArray;
    }

    /**
     * Rounds up but never returns less than 1. ceilDiv(10, 3) gives 3 + 1 = 4 and ceilDiv(9, 3)
     * gives 3, while ceilDiv(3, 3), ceilDiv(0, 5) and any divisor of 0 or less all give 1.
     */
    public static long ceilDiv(long dividend, int divisor) {
        long result = 1;
        if (divisor > 0 && dividend > divisor) {
            if (dividend % divisor != 0) {
                result = (dividend / divisor) + 1;
            } else {
                result = dividend / divisor;
            }
        }
        return result;
    }

    public static int nextRandomInt(int min, int max, RandomSource rnd) {
        if (max < min) {
            throw new ArgumentException2("max is less than min");
        }
        if (min < 0) {
            throw new ArgumentException2("min and max must be positive integers");
        }
        if (min == max) return min;

        // The eight bytes are read as an unsigned 64-bit value, divided by a TypeHelper constant,
        // multiplied by max - min, floored and then offset by min.
        byte[] buffer = new byte[8];

        rnd.nextBytes(buffer);
        return TypeHelper.floorValue(new UnsignedLong(BitConverter2.readInt64(buffer, 0)).doubleValue()
                / (TypeHelper.toDoubleScaled(-1L, 12) + 1.0)
                * (max - min)) + min;
    }
}
