/*
 * Static conversions among points at 72 per inch, pixels at 96 per inch unless a density is given,
 * inches, millimetres and EMU. The rounded variants pass their result to MathHelper.round.
 */
package com.belvovio.viewer.internal.pdf.content;

public class UnitConverter {

    public static double toPixels(double points) {
        return toPixelsAt(points, 96);
    }

    public static double toPixelsAt(double points, double pixelsPerInch) {
        // 72 pt at 96 per inch gives 96 px.
        return points / 72.0 * pixelsPerInch;
    }

    public static int toPixelsRounded(double points) {
        return MathHelper.round(toPixels(points));
    }

    public static int toPixelsRoundedAt(double points, double pixelsPerInch) {
        return MathHelper.round(toPixelsAt(points, pixelsPerInch));
    }

    public static double pointsToHundredthsMm(double points) {
        // Dividing by 0.0028346… turns 72 pt into 25400.
        return points / 0.0028346457984298468;
    }

    public static int pointsToHundredthsMmRounded(double points) {
        return MathHelper.round(pointsToHundredthsMm(points));
    }

    public static double pixelsToPoints(double pixels) {
        return scaleToPoints(pixels, 96);
    }

    public static double scaleToPoints(double scale, double pixelsPerInch) {
        // 96 px at 96 per inch gives 72 pt.
        return scale / pixelsPerInch * 72.0;
    }

    public static double pointsToInches(double points) {
        return points / 72;
    }

    public static double mmToPoints(double mm) {
        // 25.4 mm gives 72 pt.
        return mm * 2.834645669291339;
    }

    public static int pointsToEmu(double points) {
        // There are 12700 EMU per point, so 1.5 pt gives 19050.
        return MathHelper.round(points * 12700.0);
    }

    public static double emuToInches(int emu) {
        // 914400 EMU is one inch.
        return emu / 914400.0d;
    }
}
