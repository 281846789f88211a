/*
 * Holds a single double as a value of type 6, with equality and hashing that add the stored number
 * to the base class checks.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

final class DoubleValue extends CloneableValue2 {
    private double value;

    @Override
    final int getType() {
        return 6;
    }

    @Override
    public final boolean equals(Object obj) {
        // The cast below is reached only after super.equals accepts obj, so that check has to
        // reject objects of other types.
        if (!super.equals(obj)) {
            return false;
        } else {
            DoubleValue other = (DoubleValue) obj;
            return DoubleComparer.isEqual(other.value, value);
        }
    }

    @Override
    public final int hashCode() {
        int hash = super.hashCode();
        // The parent hash and the double's hash are combined with XOR.
        return hash ^ HashUtils.hash(value);
    }

    final double getValue() {
        return value;
    }

    final void setValue(double value) {
        this.value = value;
    }
}
