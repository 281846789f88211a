package com.belvovio.viewer.internal.polar;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.engine.ps.internal.runtime.CloneableBase;

/**
 * Represents a polar coordinate.
 */
public class PolarCoordinate extends CloneableBase {
    private double radius = 0.0;
    /**
     * The angle is in degrees, as toPolar produces it.
     */
    private double angle = 0.0;

    public PolarCoordinate() {
    }

    /**
     * Creates a new instance of polar coordinate with provided angle and radius.
     *
     * @param pAngle  angle value.
     * @param pRadius Radius value.
     */
    public PolarCoordinate(double pAngle, double pRadius) {
        angle = pAngle;
        radius = pRadius;
    }

    /**
     * Gets the radius to cartesian plane.
     *
     */
    public final double getRadius() {
        return radius;
    }

    /**
     * Gets the angle relative to the center.
     *
     */
    public final double getAngle() {
        return angle;
    }

    /**
     * Returns the point as a string.
     *
     * @returns A string that represents the point.
     */
    @Override
    public String toString() {
        // Both values are printed with two decimals, e.g. {A=53.13, R=5.00}.
        return StringFormatter.concat(new String[]{"{", StringFormatter.format("A={0:F2}, R={1:F2}", new Object[]{Double.valueOf(angle), Double.valueOf(radius)}), "}"});
    }

    /**
     * Copies this coordinate into the target.
     */
    public void copyFrom(PolarCoordinate target) {
        // Despite the name, this writes this coordinate's values into target; duplicate and
        // PolarPoint depend on that direction.
        target.radius = radius;
        target.angle = angle;
    }

    public PolarCoordinate duplicate() {
        PolarCoordinate result = new PolarCoordinate();
        copyFrom(result);
        return result;
    }

    private boolean equalsValue(PolarCoordinate obj) {
        // This is an exact double comparison with no tolerance, so 0.0 and -0.0 count as equal.
        return obj.radius == radius && obj.angle == angle;
    }

    /**
     * Checks if another coordinate is equals the polar coordinate.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PolarCoordinate)) {
            return false;
        }
        return equalsValue((PolarCoordinate) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Checks if two polar coordinates are equal.
     */
    public static boolean areEqual(PolarCoordinate o1, PolarCoordinate o2) {
        // o1 must be non-null; o2 may be null and then yields false.
        return o1.equals(o2);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target0) {
        copyFrom((PolarCoordinate) target0);
    }
}
