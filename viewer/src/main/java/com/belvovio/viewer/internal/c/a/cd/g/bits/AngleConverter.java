/*
 * Converts angles between radians and degrees by scaling with 180/π; for example, π/2 radians
 * gives 90 degrees.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

public final class AngleConverter {
    public static double radiansToDegrees(double radians) {
        return radians * 180 / Math.PI;
    }

    public static double degreesToRadians(double degrees) {
        return degrees * Math.PI / 180;
    }
}
