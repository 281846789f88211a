package com.belvovio.viewer.utils;

/**
 * Plane geometry helpers for placing watermarks.
 */
public final class Geometry2 {
    private Geometry2() {
    }

    /**
     * The hypotenuse of a right triangle with the given legs.
     *
     * @param a the first leg.
     * @param b the second leg.
     * @return the hypotenuse.
     */
    public static double hypot(final double a, final double b) {
        return Math.hypot(a, b);
    }

    /**
     * The other leg of a right triangle with the given hypotenuse and leg: sqrt(c^2 - a^2).
     * When the leg is longer than the hypotenuse the result is 0.
     *
     * @param hypotenuse the hypotenuse.
     * @param leg        the known leg.
     * @return the other leg.
     */
    public static double pythagoreanDifference(final double hypotenuse, final double leg) {
        final double d = hypotenuse * hypotenuse - leg * leg;
        return d <= 0 ? 0 : Math.sqrt(d);
    }

    /**
     * The angle, in degrees, of the diagonal of a rectangle against its base: atan(opposite / adjacent).
     *
     * @param opposite the side opposite the angle (the height).
     * @param adjacent the side next to the angle (the width).
     * @return the angle in degrees.
     */
    public static double angleDegrees(final double opposite, final double adjacent) {
        return Math.toDegrees(Math.atan2(opposite, adjacent));
    }
}
