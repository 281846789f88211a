/*
 * A cosine basis value for a given transform size, frequency and position, computed on each call
 * to getValue. Its identity is a single integer packed from those three numbers, which serves as
 * both the hash code and the equality test.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.dct;

import com.belvovio.viewer.internal.core.api.imaging.internal.spectral.SpectralTerm;
import com.belvovio.viewer.internal.core.api.imaging.internal.system.Equatable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class CosineTerm extends SpectralTerm implements Equatable<CosineTerm> {

    private final int size;
    private final int frequency;
    private final int position;
    /**
     * Size sits above bit 20, frequency in bits 10 to 19 and position below that. For example,
     * size 8, frequency 3 and position 5 pack to 8388608 + 3072 + 5 = 8391685. Keys stay distinct
     * only while frequency and position are below 1024.
     */
    private final int packedKey;

    public CosineTerm(int size, int frequency, int position) {
        this.size = size;
        this.frequency = frequency;
        this.position = position;
        this.packedKey = (this.size << 20) + (frequency << 10) + this.position;
    }

    @Override
    public double getValue() {
        // Evaluates cos(pi * (2 * frequency + 1) * position / (2 * size)) in double arithmetic.
        // For size 8, frequency 0 and position 0 the angle is 0 and the value is 1.
        return MathHelper.Cos(3.141592653589793 * (2 * this.frequency + 1) * this.position / (this.size << 1));
    }

    public int getFrequency() {
        return this.frequency;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public int hashCode() {
        return this.packedKey;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof CosineTerm)) {
            return false;
        }

        // Delegates to sameIndex, so two terms are equal exactly when their packed keys match.
        return this.sameIndex((CosineTerm) other);
    }

    public boolean sameIndex(CosineTerm other) {
        if (this == other) {
            return true;
        }

        if (other == null) {
            return false;
        }

        // Objects whose runtime types differ, as TypeNames.typeOf reports them, are never equal,
        // even when their keys match.
        if (TypeNames.typeOf(this) != TypeNames.typeOf(other)) {
            return false;
        }

        return this.hashCode() == other.hashCode();
    }
}
