/*
 * Converts between inches and meters at 0.0254 meters per inch, so 2 inches is 0.0508 meters.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public final class InchMetricConverter {
    public static double inchesToMeters(double inches) {
        double meters = inches * 0.0254;
        return meters;
    }

    public static double metersToInches(double meters) {
        double inches = meters / 0.0254;
        return inches;
    }
}
