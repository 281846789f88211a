/*
 * Wraps a private copy of a pixel's channel values so it can act as a hash map key, with equality
 * and hashing both based on the exact bit patterns of the doubles.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;

class IccConvertItem {
    private double[] srcPixels;

    public IccConvertItem(double[] srcPixels) {
        this.srcPixels = ArrayHelper.copyDouble(srcPixels);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Uses the runtime type, so a subclass instance never compares equal to this class.
        if (obj == null || ObjectExtensions.getType(this) != ObjectExtensions.getType(obj)) {
            return false;
        }

        IccConvertItem other = (IccConvertItem) obj;
        return equalsArr(this.srcPixels, other.srcPixels);
    }

    @Override
    public int hashCode() {
        return hashCode(this.srcPixels);
    }

    public static int hashCode(double[] a) {
        if (a == null) {
            return 0;
        }

        int result = 1;

        for (int i = 0; i < a.length; i++) {
            long element = BitConverter.doubleToInt64Bits(a[i]);
            // XORing the high and low halves folds each 64-bit pattern into an int; the multiplier
            // 31 makes element order count, so {0.1, 0.2} and {0.2, 0.1} usually hash apart.
            int elementHash = (int) (element ^ (element >> 32));
            result = (31 * result) + elementHash;
        }

        return result;
    }

    public static boolean equalsArr(double[] a1, double[] a2) {
        if (a1 == a2) {
            return true;
        }

        if (a1 == null || a2 == null) {
            return false;
        }

        if (a1.length != a2.length) {
            return false;
        }

        for (int i = 0; i < a1.length; i++) {
            // Bit comparison makes 0.0 and -0.0 unequal and lets a NaN match an identical NaN,
            // matching the bits used by the hash.
            if (BitConverter.doubleToInt64Bits(a1[i]) != BitConverter.doubleToInt64Bits(a2[i])) {
                return false;
            }
        }

        return true;
    }
}
