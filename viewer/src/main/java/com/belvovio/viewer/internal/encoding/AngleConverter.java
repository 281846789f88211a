package com.belvovio.viewer.internal.encoding;

/**
 * Provides angular measure conversions between degrees and radians.
 */
public final class AngleConverter {

    /**
     * Converts degrees to radians.
     *
     * @param degrees The angle in degrees.
     * @return The angle in radians.
     */
    public static double degreesToRadians(double degrees) {
        // pi / 180, so 180 degrees gives pi.
        return 0.017453292519943295 * degrees;
    }

    /**
     * Converts radians to degrees.
     *
     * @param radian The angle in radians.
     * @return The angle in degrees.
     */
    public static double radiansToDegrees(double radian) {
        // 180 / pi, the inverse of degreesToRadians.
        return 57.29577951308232 * radian;
    }
}
