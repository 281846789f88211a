/*
 * A comparable value with key 3 that holds a double. Equality adds a DoubleComparer check of the
 * doubles to the base equality, and hashing xors the base hash with the double's hash.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

final class NumericValue2 extends ComparableValue2 implements Cloneable {

    private double value;

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        NumericValue2 other = (NumericValue2) obj;
        return DoubleComparer.equal(other.value, this.value);
    }

    @Override
    public final int hashCode() {
        return super.hashCode() ^ HashUtils.hash(value);
    }

    final double getValue() {
        return value;
    }

    final void setValue(double value) {
        this.value = value;
    }

    @Override
    final ComparableValue2 copy() {
        // copy is a shallow Object.clone, which works because the class implements Cloneable. A
        // CloneNotSupportedException is rethrown as IllegalStateException.
        return (NumericValue2) memberwiseClone();
    }

    @Override
    final int computeKey() {
        return 3;
    }

    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
