/*
 * Converts between degrees and radians by multiplying by π/180 or 180/π, so 180 degrees gives π.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

public class AngleConverter {
    public static double degreesToRadians(double degrees) {
        return 0.017453292519943295d * degrees;
    }

    public static double radiansToDegrees(double radians) {
        return 57.29577951308232d * radians;
    }
}
