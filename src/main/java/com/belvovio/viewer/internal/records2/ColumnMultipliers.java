/*
 * Wraps an array of at most 255 float multipliers and exposes its length as a byte. Equality is
 * element by element for any object that TypeCast.cast accepts as this class, and the hash is
 * built from the element bits.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public final class ColumnMultipliers {
    private final float[] values;

    public ColumnMultipliers(float[] values) {
        if (values == null) {
            throw new ArgumentNullException("rgdxColumnMu");
        }

        if (values.length > 255) {
            throw new ArgumentException("rgdxColumnMu MUST NOT contain more than 255 items", "rgdxColumnMu");
        }

        this.values = values;
    }

    /**
     * Lengths 128..255 wrap to negative bytes, so 200 becomes -56; callers who need the real count
     * apply & 0xFF. Lengths 0..255 still map to distinct bytes, so comparing counts in valuesEqual
     * is exact.
     */
    public byte getCount() {
        return (byte) this.getValues().length;
    }

    public float[] getValues() {
        return this.values;
    }

    public boolean valuesEqual(ColumnMultipliers other) {
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }

        if (this.getCount() != other.getCount()) {
            return false;
        }

        for (int i = 0; i < this.values.length; i++) {
            // Two elements count as different once their difference reaches Float.MIN_VALUE, the
            // smallest positive float.
            if (Math.abs(this.values[i] - other.values[i]) >= Float.MIN_VALUE) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        ColumnMultipliers casted = TypeCast.cast(obj, ColumnMultipliers.class);
        return !(casted == null) && this.valuesEqual(casted);
    }

    @Override
    public int hashCode() {
        int result = 1;
        for (float value : this.values) {
            // Zero is mapped to 0.0f, so 0.0f and -0.0f, whose raw bits differ, hash alike;
            // valuesEqual also treats them as equal because their difference is zero.
            result = 31 * result + Float.floatToIntBits(value == 0.0f ? 0.0f : value);
        }
        return result;
    }
}
