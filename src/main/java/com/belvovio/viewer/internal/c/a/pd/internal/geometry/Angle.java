/*
 * Holds an angle in degrees with value equality and sine and cosine helpers. fromDegrees
 * normalizes the value into 0 to 360, while the constructors and fromRadians keep it as given.
 * Equality requires the exact Angle class and compares degrees through DoubleHelper.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

public class Angle {
    private double degrees;

    public Angle() {
        this.degrees = 0;
    }

    public Angle(double degrees) {
        this.degrees = degrees;
    }

    public static Angle fromDegrees(double d) {
        Angle ang = new Angle(d);
        ang.normalize();
        return ang;
    }

    public static Angle fromRadians(double r) {
        return new Angle(AngleMath.toDegrees(r));
    }

    public boolean equalsAngle(Angle other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        return DoubleHelper.areEqual(other.degrees, this.degrees);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectHelper.getType(obj) != TypeHelper.toType(Angle.class)) {
            return false;
        }

        return this.equalsAngle((Angle) obj);
    }

    @Override
    public int hashCode() {
        return DoubleHelper.hashOf(this.degrees);
    }

    /**
     * Values beyond a full turn are reduced with the Java remainder, which keeps the sign, and
     * negatives are then lifted by whole turns: -450 becomes -90, then 270. Exactly 360 is kept,
     * and -360 ends at 0.
     */
    private void normalize() {
        double fullCircle = 360.0;
        if (MathHelper.abs(this.degrees) > fullCircle) {
            this.degrees %= fullCircle;
        }

        while (this.degrees < 0) {
            this.degrees += fullCircle;
        }
    }

    public double getDegrees() {
        return degrees;
    }

    /**
     * Passes the stored degrees, normalized or not, to AngleMath.
     */
    public double getSine() {
        return AngleMath.sin(this.getDegrees());
    }

    public double getCosine() {
        return AngleMath.cos(this.getDegrees());
    }
}
