/*
 * Converts angles between degrees and radians by multiplying by π/180 or 180/π.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes3;

public class AngleConversion {
    public static double toRadians(double angle) {
        return (Math.PI / 180) * angle;
    }

    public static double toDegrees(double angle) {
        return (180 / Math.PI) * angle;
    }
}
