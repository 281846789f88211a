/*
 * Value object holding two ratios that the setters restrict to the closed range 0 to 1. It reports
 * type 15, and it overrides equals and hashCode so that both ratios take part on top of the base
 * class result.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

final class ProportionRange extends CloneableValue2
{
    private double ratioX;
    private double ratioY;
    
    @Override
    final int getType() {
        return 15;
    }
    
    @Override
    public final boolean equals(final Object o) {
        // The cast that follows relies on the super.equals check passing first; the two ratios are
        // then compared with DoubleComparer.areEqual, not with ==.
        if (!super.equals(o)) {
            return false;
        }
        final ProportionRange other = (ProportionRange)o;
        if (DoubleComparer.areEqual(other.ratioX, this.ratioX)) {
            if (DoubleComparer.areEqual(other.ratioY, this.ratioY)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        int hash = super.hashCode();
        // Each ratio's hash is XORed into the base hash, so swapping ratioX and ratioY yields the
        // same hash value.
        hash ^= HashUtils.hashDouble(this.ratioX);
        hash ^= HashUtils.hashDouble(this.ratioY);
        return hash;
    }
    
    final double getRatioX() {
        return this.ratioX;
    }
    
    final void setRatioX(final double value) {
        // Both ends are inclusive, so 0.0 and 1.0 are accepted, while -0.1 or 1.01 throws before
        // the field changes.
        if (value < 0.0 || value > 1.0) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }
        this.ratioX = value;
    }
    
    final double getRatioY() {
        return this.ratioY;
    }
    
    final void setRatioY(final double value) {
        if (value < 0.0 || value > 1.0) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }
        this.ratioY = value;
    }
}
