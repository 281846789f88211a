/*
 * Length value stored internally multiplied by 100000, with value equality that requires the exact
 * Distance class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class Distance {
    private static final double SCALE = 100_000.0;
    private double value;

    public Distance() {
    }

    /**
     * Takes an already scaled raw value, unlike fromUnits.
     */
    public Distance(double d) {
        this.value = d;
    }

    public static Distance fromUnits(double d) {
        return new Distance(d * SCALE);
    }

    public boolean equalsDistance(Distance other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        return DoubleHelper.areEqual(other.value, this.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectHelper.getType(obj) != TypeHelper.toType(Distance.class)) {
            return false;
        }

        return this.equalsDistance((Distance) obj);
    }

    @Override
    public int hashCode() {
        return DoubleHelper.hashOf(this.value);
    }

    public double getRawValue() {
        return value;
    }

    public double toDouble() {
        return this.value / SCALE;
    }
}
