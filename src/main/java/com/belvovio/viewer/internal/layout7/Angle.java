/*
 * Holds an angle as a double counted in 60000ths of a degree. It can be built from degrees, from a
 * scaled value converted by ArchiveUtil, or wrapped into one turn by ofNormalized. Equality and
 * hashing both use only that raw value, so two angles are equal exactly when their raw doubles are
 * equal.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

class Angle implements Cloneable
{
    /**
     * Raw value in 60000ths of a degree, so 90 degrees is stored as 5,400,000.
     */
    private double rawValue;
    
    Angle() {
        this(0.0);
    }
    
    Angle(final double rawValue) {
        this.rawValue = rawValue;
    }
    
    final Angle copy() {
        // Object.clone copies the single primitive field, so the copy changes independently of the
        // original.
        return (Angle)this.memberwiseClone();
    }
    
    /**
     * Example: ofNormalized(-60000) is not beyond one turn, so no modulo is taken; the loop adds
     * 21,600,000 once, giving 21,540,000, which is 359 degrees.
     */
    static Angle ofNormalized(final double n) {
        final Angle angle;
        (angle = new Angle(n)).normalize();
        return angle;
    }
    
    static Angle ofDegrees(final double n) {
        return new Angle(n * 60000.0);
    }
    
    static Angle ofScaled(final double n) {
        return new Angle(ArchiveUtil.toAngleUnits(n));
    }
    
    public final boolean equalsAngle(final Angle angle) {
        if (ArchiveUtil.referenceEquals(null, angle)) {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, angle)) {
            return true;
        }
        // The comparison is exact with no tolerance, and a NaN raw value never equals anything,
        // itself included.
        if (angle.rawValue == this.rawValue) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (ArchiveUtil.referenceEquals(null, o)) {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, o)) {
            return true;
        }
        // The exact class check means an instance of a subclass never equals an Angle, even with
        // the same raw value.
        if (o.getClass() != Angle.class) {
            return false;
        }
        return this.equalsAngle((Angle)o);
    }
    
    @Override
    public int hashCode() {
        return HashUtils.hashOf(this.rawValue);
    }
    
    // Brings the value into one full turn (360 degrees in 60000ths).
    private void normalize() {
        final double n2;
        // Java's % keeps the sign of the dividend, so -25,000,000 becomes -3,400,000 and the loop
        // then lifts it to 18,200,000. A value of exactly 21,600,000 is not greater than a turn
        // and is kept as it is.
        if (Math.abs(this.rawValue) > (n2 = 360.0 * 60000.0)) {
            this.rawValue %= n2;
        }
        while (this.rawValue < 0.0) {
            this.rawValue += n2;
        }
    }
    
    final double getRawValue() {
        return this.rawValue;
    }
    
    final double getRoundedValue() {
        // Converts back through ArchiveUtil, the reverse of the conversion ofScaled applies.
        return ArchiveUtil.fromAngleUnits(this.rawValue);
    }
    
    final double getDegrees() {
        // Example: 5,400,000 / 60000 = 90 degrees.
        return this.rawValue / 60000.0;
    }
    
    private Object memberwiseClone() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException ex) {
            // The class implements Cloneable, so Object.clone does not throw here; the wrapping
            // only satisfies the checked exception.
            throw new IllegalStateException(ex);
        }
    }
}
