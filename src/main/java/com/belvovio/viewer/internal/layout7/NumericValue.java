package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.core.render.layout.internal.DoubleComparer;

/**
 * A numeric value.
 */
final class NumericValue extends CloneableValue2 {
    /**
     * Gets the kind of value.
     */
    @Override
    final int getType() {
        return 7;
    }

    private double value;

    /**
     * Determines whether this instance and another specified object have the same value.
     */
    @Override
    public final boolean equals(Object obj) {
        if (super.equals(obj)) {
            NumericValue head = (NumericValue) obj;
            return DoubleComparer.equal(head.value, this.value);
        } else return false;
    }

    /**
     * Returns the hash code for this instance.
     */
    @Override
    public final int hashCode() {
        int rxHash;
        rxHash = super.hashCode();
        int hash;
        hash = HashUtils.hash(this.value);
        return rxHash ^ hash;
    }

    /**
     * Gets the value associated with this instance.
     */
    final double getValue() {
        return this.value;
    }

    /**
     * Sets the value associated with this instance.
     */
    final void setValue(double value) {
        this.value = value;
    }
}
