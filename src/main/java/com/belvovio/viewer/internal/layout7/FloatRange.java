/*
 * Stores a span along one axis at a fixed base coordinate and turns its two ends into packed point
 * keys with GeometryMath.pack; equality and hashing use all three floats.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

final class FloatRange {
    private float base;
    private float start;
    private float length;

    public FloatRange() {
    }

    FloatRange(float offset, float start, float length) {
        this.base = offset;
        this.start = start;
        this.length = length;
    }

    /**
     * Both keys put base first, and the upper key uses start + length, so base 2, start 5, length
     * 3 gives keys for (2, 5) and (2, 8).
     */
    final long lowerKey() {
        return GeometryMath.pack(base, start);
    }

    final long upperKey() {
        return GeometryMath.pack(base, start + length);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof FloatRange)) {
            return false;
        } else {
            FloatRange other = (FloatRange) obj;
            return this.base == other.base && this.start == other.start && this.length == other.length;
        }
    }

    @Override
    public final int hashCode() {
        return (Float.floatToIntBits(length) * 397 ^ Float.floatToIntBits(base)) * 397 ^ Float.floatToIntBits(start);
    }
}
