/*
 * Converts degrees to radians by multiplying by π/180.
 */
package com.belvovio.viewer.internal.shapes;

final class AngleUtils {
    static double toRadians(double degrees) {
        return 0.017453292519943295 * degrees;
    }
}
