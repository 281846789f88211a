package com.belvovio.viewer.utils;

/**
 * Plane geometry helpers for placing watermarks.
 */
public final class Geometry2 {
    private Geometry2() {
    }

    /**
     * The hypotenuse of a right triangle with the given legs.
     */
    public static double hypot(double a, double b) {
        return Math.hypot(a, b);
    }

    /**
     * The other leg of a right triangle with the given hypotenuse and leg: sqrt(c^2 - a^2).
     * When the leg is longer than the hypotenuse the result is 0.
     */
    public static double pythagoreanDifference(double hypotenuse, double leg) {
        double d = hypotenuse * hypotenuse - leg * leg;
        return d <= 0 ? 0 : Math.sqrt(d);
    }

    /**
     * The angle, in degrees, of the diagonal of a rectangle against its base: atan(opposite /
     * adjacent).
     */
    public static double angleDegrees(double opposite, double adjacent) {
        return Math.toDegrees(Math.atan2(opposite, adjacent));
    }
}
