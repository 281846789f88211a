/*
 * Static length conversions between points, pixels and millimetres; the default pixel and point
 * conversions delegate to ArchiveUtil.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

public class UnitConverter {

    public static double pointToPixel(double points) {
        return ArchiveUtil.pointToPixel(points);
    }

    public static double pixelToPoint(double pixels) {
        return ArchiveUtil.pixelToPoint(pixels);
    }

    /**
     * Uses 72 points per inch, so 96 pixels at 96 dpi give 72 points.
     */
    public static double pointsFromPixelsWithDpi(double pixels, double dpi) {
        return pixels / dpi * 72.0;
    }

    /**
     * The factor is 72 / 25.4 points per millimetre, so 10 mm gives about 28.35 points.
     */
    public static double millimetersToPoints(double millimeters) {
        return millimeters * 2.834645669291339;
    }
}
