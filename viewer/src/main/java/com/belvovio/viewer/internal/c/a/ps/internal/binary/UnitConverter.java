/*
 * Static conversions between inches and meters using 0.0254 meters per inch, plus fixed resolution
 * constants; the class cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

public final class UnitConverter {
    public static final double DPI = 96.0D;
    public static final double METERS_PER_INCH = 0.0254D;
    // DPI divided by METERS_PER_INCH
    public static final double PIXELS_PER_METER = 3779.527559055118D;

    public static double inchesToMeters(double inches) {
        // E.g. 2 inches gives 0.0508 meters.
        return inches * 0.0254D;
    }

    public static double metersToInches(double meters) {
        return meters / 0.0254D;
    }

    private UnitConverter() {
    }
}
