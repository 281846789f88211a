/*
 * Converts points to and from other units at 72 points per inch, with pixels fixed at 96 per inch,
 * twips at 20 per point and EMUs at 12700 per point; 12 points gives 16 pixels.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

public class UnitConverter {
    public static double pointsToPixels(double points) {
        return pointsToUnits(points, 96.0d);
    }

    public static double pointsToUnits(double points, double unitsPerInch) {
        return (points / 72.0d) * unitsPerInch;
    }

    public static int pointsToRoundedPixels(double points) {
        return ByteEncoder.round(pointsToPixels(points));
    }

    public static int pointsToRoundedUnits(double points, double unitsPerInch) {
        return ByteEncoder.round(pointsToUnits(points, unitsPerInch));
    }

    /**
     * Rounds up and never returns less than 1: 0.1 point at 96 units per inch is about 0.13 units,
     * which becomes 1, and 0 points also gives 1.
     */
    public static int pointsToScaledUnits(double points, double unitsPerInch) {
        int roundedUnits = (int) MathHelper.ceiling(pointsToUnits(points, unitsPerInch));
        return MathHelper.max(roundedUnits, 1);
    }

    public static double unitsToPoints(double units, double unitsPerInch) {
        return (units / unitsPerInch) * 72.0d;
    }

    public static double pixelsToPoints(double pixels) {
        return unitsToPoints(pixels, 96.0d);
    }

    public static int toTwips(double points) {
        return ByteEncoder.round(points * 20.0d);
    }

    public static int toEmus(double points) {
        return ByteEncoder.round(points * 12700.0d);
    }

    /**
     * 914400 is 12700 times 72, so one inch of EMUs matches toEmus(72).
     */
    public static double emuToInches(int emu) {
        return ((double) emu) / 914400.0d;
    }
}
