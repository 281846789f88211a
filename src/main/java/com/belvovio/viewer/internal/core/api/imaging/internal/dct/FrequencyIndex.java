/*
 * A coefficient position in a two-dimensional frequency grid. Its value is 0.25 times a per-axis
 * factor that shrinks index 0 by the square root of one half. As in CosineTerm, identity rests on
 * a packed integer key.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.dct;

import com.belvovio.viewer.internal.core.api.imaging.internal.spectral.SpectralTerm;
import com.belvovio.viewer.internal.core.api.imaging.internal.system.Equatable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class FrequencyIndex extends SpectralTerm implements Equatable<FrequencyIndex> {

    private final int rowIndex;
    private final int colIndex;
    private final int packedKey;

    public FrequencyIndex(int row, int col) {
        this.rowIndex = row;
        this.colIndex = col;
        // The row sits above bit 16 and the column below it, so (1, 2) packs to 65538. Columns
        // must stay under 65536 for keys to stay distinct.
        this.packedKey = (row << 16) + col;
    }

    @Override
    public double getValue() {
        // (0, 0) gives 0.25 * 0.7071 * 0.7071 = 0.125, (0, 3) gives about 0.177, and (2, 3) gives
        // exactly 0.25.
        return 0.25 * normalizationFactor(this.rowIndex) * normalizationFactor(this.colIndex);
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

        if (!(other instanceof FrequencyIndex)) {
            return false;
        }

        return this.sameIndex((FrequencyIndex) other);
    }

    public boolean sameIndex(FrequencyIndex other) {
        // Returns false for null, which matters when callers use this public method directly
        // instead of going through equals.
        if (other == null) {
            return false;
        }

        if (this == other) {
            return true;
        }

        if (TypeNames.typeOf(this) != TypeNames.typeOf(other)) {
            return false;
        }

        return this.hashCode() == other.hashCode();
    }

    private static double normalizationFactor(int index) {
        return index == 0 ? 0.7071067811865475 : 1.0;
    }
}
