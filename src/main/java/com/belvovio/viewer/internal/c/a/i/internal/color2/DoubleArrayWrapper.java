/*
 * Wraps a double array so that it can act as a value in equals and hashCode. Both methods work on
 * per-element bit patterns from ByteConverter2, so wrappers that compare equal also hash alike.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.ArrayHelper2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

class DoubleArrayWrapper {
    private double[] values;

    public DoubleArrayWrapper(double[] values) {
        this.values = ArrayHelper2.copyArray(values);
    }

    @Override
    public boolean equals(Object obj) {
        // Types must match, as reported by TypeNames, before the cast; after that only the array
        // contents decide.
        return this == obj ||
                (obj != null && TypeNames.getType(this) == TypeNames.getType(obj) && valuesEqual(values, ((DoubleArrayWrapper) obj).values));
    }

    @Override
    public int hashCode() {
        return computeHash(values);
    }

    /**
     * Returns 0 for null and 1 for an empty array. Each element's 64 bits are folded to 32 by
     * XOR-ing the high half into the low half, then mixed in with factor 31.
     */
    public static int computeHash(double[] values) {
        if (values == null) {
            return 0;
        }
        int hash = 1;
        for (int i = 0; i < values.length; i++) {
            long bits = ByteConverter2.doubleToInt64Bits(values[i]);
            hash = 31 * hash + (int) (bits ^ bits >> 32);
        }
        return hash;
    }

    public static boolean valuesEqual(double[] val1, double[] val2) {
        if (val1 == val2) {
            return true;
        }
        // A length mismatch or a single null means unequal; the case where both are null was
        // already caught by the identity check.
        if (val1 == null || val2 == null || val1.length != val2.length) {
            return false;
        }
        for (int i = 0; i < val1.length; i++) {
            // Bit patterns are compared rather than using ==, so the result agrees with
            // computeHash.
            if (ByteConverter2.doubleToInt64Bits(val1[i]) != ByteConverter2.doubleToInt64Bits(val2[i])) {
                return false;
            }
        }
        return true;
    }
}
