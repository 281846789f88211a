/*
 * Converts lengths to and from points, the shared base unit. Every conversion reads the public
 * static pointsPerInch (72) at call time, so reassigning it changes each result derived from it.
 * Pixels assume 96 per inch, twips are 20 per point and EMUs 12700 per point. The rounded variants
 * go through PdfStrings.roundToInt.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class Units {
    public static double pointsPerInch = 72.0;

    public static final int defaultFontHeight = TypeUtil.toInt(50.0, 14);

    private static double pointsPerMillimeter() {
        // At 72 points per inch and 25.4 millimeters per inch, this gives about 2.835 points per
        // millimeter.
        return pointsPerInch / 25.4;
    }

    private static double pointsPerCentimeter() {
        return pointsPerMillimeter() * 10.0;
    }


    public static double pointsToPixels(double inPoints) {
        // Example: 72 points is one inch, which is 96 pixels.
        return convertUnits(inPoints, 96.0);
    }

    public static double convertUnits(double inUnits, double factor) {
        return inUnits / pointsPerInch * factor;
    }

    public static int pointsToPixelsRounded(double inPoints) {
        return PdfStrings.roundToInt(pointsToPixels(inPoints));
    }

    public static double pointsToMillimeters(double inPoints) {
        return inPoints / pointsPerMillimeter();
    }

    public static int pointsToMillimetersRounded(double inPoints) {
        return PdfStrings.roundToInt(pointsToMillimeters(inPoints));
    }

    public static double pixelsToPoints(double inPixels) {
        return convertUnitsReverse(inPixels, 96.0);
    }

    public static double convertUnitsReverse(double inUnits, double factor) {
        // Inverse of convertUnits: 96 pixels at factor 96 give 72 points.
        return inUnits / factor * pointsPerInch;
    }

    public static double pointsToInches(double inPoints) {
        return inPoints / pointsPerInch;
    }

    public static double millimetersToPoints(double inMillimeters) {
        return inMillimeters * pointsPerMillimeter();
    }

    public static double centimetersToPoints(double inCentimeters) {
        return inCentimeters * pointsPerCentimeter();
    }

    public static int pointsToTwips(double inPoints) {
        return PdfStrings.roundToInt(inPoints * 20.0);
    }

    public static int pointsToEmu(double inPoints) {
        return PdfStrings.roundToInt(inPoints * 12700.0);
    }

    public static double emuToPoints(int emu) {
        // The double literal makes this floating-point division, so 6350 EMU gives 0.5 point
        // rather than truncating.
        return emu / 12700.0;
    }

    public static float pointsPerHundredthInch() {
        // With the default 72 points per inch this gives 0.72; float arithmetic can add a small
        // rounding error.
        return (float) pointsPerInch * 0.01F;
    }

    public static float pointsPerThousandthInch() {
        return (float) pointsPerInch * 0.001F;
    }

    public static float pointsPerTenthMillimeter() {
        return (float) pointsPerMillimeter() * 0.1F;
    }

    public static float pointsPerHundredthMillimeter() {
        return (float) pointsPerMillimeter() * 0.01F;
    }

    public static float pointsPerThousandthMillimeter() {
        return (float) pointsPerMillimeter() * 0.001F;
    }
}
