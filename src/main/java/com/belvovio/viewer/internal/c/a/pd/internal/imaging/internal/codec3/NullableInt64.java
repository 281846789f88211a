/*
 * Pairs a long with a set flag so that "no value" can be told apart from 0. The no-argument
 * constructor leaves it unset, and the one-argument constructor sets it. Copies carry both the
 * flag and the number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.structs.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int64Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class NullableInt64 extends CloneableBase {
    private boolean valueSet;
    long value;

    public NullableInt64() {
    }

    public NullableInt64(final long newValue) {
        value = newValue;
        valueSet = true;
    }

    public boolean hasValue() {
        return valueSet;
    }

    public long getValue() {
        if (!hasValue()) {
            throw new InvalidOperationException("NullableInt64 doesn't have a value.");
        }
        return value;
    }

    /**
     * Returns the stored number even when unset, which is 0 for an instance built with no
     * argument.
     */
    public long getRawValue() {
        return value;
    }

    public long getValueOrDefault(final long defaultValue) {
        if (!hasValue()) {
            return defaultValue;
        }
        return value;
    }

    @Override
    public boolean equals(final Object obj) {
        // An unset instance equals only a null reference, never another unset NullableInt64, so
        // valuesEqual on two unset instances is false. A set value leaves the comparison to
        // Int64Helper.
        if (!hasValue()) {
            return obj == null;
        }
        if (obj == null) {
            return false;
        }
        return Int64Helper.isEqual(value, obj);
    }

    @Override
    public int hashCode() {
        if (!hasValue()) {
            return 0;
        }
        int hash = Int64Helper.hash(value);
        return hash;
    }

    @Override
    public String toString() {
        if (!hasValue()) {
            // An unset value prints as an empty string rather than a number.
            return StringUtils.EMPTY;
        }
        return Int64Helper.toString(value);
    }

    public void copyTo(final NullableInt64 target) {
        target.valueSet = valueSet;
        target.value = value;
    }

    public NullableInt64 copy() {
        NullableInt64 result = new NullableInt64();
        copyTo(result);
        return result;
    }

    /**
     * Calls equals on x, so x must not be null.
     */
    public static boolean valuesEqual(final NullableInt64 x, final NullableInt64 y) {
        return x.equals(y);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object clone) {
        copyTo((NullableInt64) clone);
    }
}
