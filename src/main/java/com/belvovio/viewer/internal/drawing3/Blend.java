package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.common.drawing.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.sync.Marker;

import java.util.Arrays;

/**
 * Factors and positions both start as one-element arrays. The setters store the given array
 * itself, so later changes to that array show up here and in the hash code.
 */
@Marker
public final class Blend {
    private float[] factors = new float[1];
    private float[] positions = new float[1];

    public float[] getFactors() {
        return factors;
    }

    /**
     * Null is rejected, but the lengths of factors and positions are never checked against each
     * other.
     */
    public void setFactors(float[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        factors = value;
    }

    public float[] getPositions() {
        return positions;
    }

    public void setPositions(float[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        positions = value;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current object; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Blend)) {
            return false;
        }

        Blend converter = (Blend) obj;
        // Compares the array contents, not the references.
        return Arrays.equals(converter.factors, factors)
                && (Arrays.equals(converter.positions, positions));
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current object.
     */
    @Override
    public int hashCode() {
        // Built from the array contents, so it matches equals.
        return Arrays.hashCode(factors) ^ (Arrays.hashCode(positions));
    }
}
