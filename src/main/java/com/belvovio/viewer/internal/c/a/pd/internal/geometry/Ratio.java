/*
 * Integer ratio scaled by 100, with value equality and conversions to a fraction and to radians.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

public class Ratio {
    private int value;

    public Ratio() {
    }

    public Ratio(int value) {
        this.value = value;
    }

    public boolean equalsRatio(Ratio other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        return other.value == this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectHelper.getType(obj) != TypeHelper.toType(Ratio.class)) {
            return false;
        }

        return this.equalsRatio((Ratio) obj);
    }

    @Override
    public int hashCode() {
        // Returns the integer itself, so equal ratios always share a hash.
        return this.value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Dividing by 100.0 avoids integer truncation: 2550 gives 25.5.
     */
    public double getFraction() {
        return this.getValue() / 100.0;
    }

    /**
     * Passes the fraction, not the raw integer, to AngleMath.toRadians.
     */
    public double getRadians() {
        return AngleMath.toRadians(this.getFraction());
    }
}
