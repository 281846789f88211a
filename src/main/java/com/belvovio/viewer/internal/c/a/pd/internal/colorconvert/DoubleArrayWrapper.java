/*
 * Wraps a double array so it can be compared and hashed by content rather than by array identity.
 * Both equals and hashCode work on the 64-bit patterns from BitConverter2, so equal arrays always
 * hash equally.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

class DoubleArrayWrapper {
    private double[] values;

    public DoubleArrayWrapper(double[] values) {
        this.values = ArrayUtils.copy(values);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        // Requires ObjectHelper.getType to report the same type for both objects before any
        // contents are compared.
        if (other == null || ObjectHelper.getType(this) != ObjectHelper.getType(other))
            return false;

        DoubleArrayWrapper that = (DoubleArrayWrapper) other;
        return DoubleArrayWrapper.arraysEqual(this.values, that.values);

    }

    @Override
    public int hashCode() {
        return computeHash(values);
    }

    public static int computeHash(double[] arr) {
        if (arr == null)
            return 0;

        int hash = 1;
        for (int i = 0; i < arr.length; i++) {
            long bits = BitConverter2.doubleToInt64Bits(arr[i]);
            // Folds each 64-bit pattern by XORing its upper half into its lower half, then mixes
            // with the usual 31 multiplier; null gives 0 and an empty array gives 1.
            hash = 31 * hash + (int) (bits ^ (bits >> 32));
        }

        return hash;
    }

    public static boolean arraysEqual(double[] arr1, double[] arr2) {
        if (arr1 == arr2)
            return true;

        if (arr1 == null || arr2 == null || arr1.length != arr2.length)
            return false;

        // Elements compare by bit pattern, not with ==.
        for (int i = 0; i < arr1.length; i++)
            if (BitConverter2.doubleToInt64Bits(arr1[i]) != BitConverter2.doubleToInt64Bits(arr2[i]))
                return false;
        return true;
    }
}
