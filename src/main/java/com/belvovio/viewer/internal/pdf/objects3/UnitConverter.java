/*
 * Static conversions between points, pixels, inches, millimetres, micrometres and EMU, based on 72
 * points per inch; the single-argument pixel methods use Defaults.getDpi() as the resolution.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class UnitConverter {
    public static double pointsToPixels(double value) {
        return pointsToPixels(value, Defaults.getDpi());
    }

    public static double pointsToPixels(double value, double dpi) {
        // At 96 dpi, 72 points give 96 pixels and 36 points give 48.
        return (value / 72.0) * dpi;
    }

    public static int pointsToPixelsCeil(double value) {
        return (int) Math.ceil(pointsToPixels(value));
    }

    public static double pointsToMicrometers(double value) {
        // Divides by points per micrometre, so 1 point is about 352.78 micrometres.
        return value / 0.0028346457984298468;
    }

    public static int pointsToMicrometersInt(double value) {
        return PdfHelper.truncateToInt(pointsToMicrometers(value));
    }

    public static double pixelsToPoints(double value) {
        return pixelsToPoints(value, Defaults.getDpi());
    }

    public static double pixelsToPoints(double value, double dpi) {
        return (value / dpi) * 72.0;
    }

    public static double inchesToPoints(double value) {
        return value * 72.0;
    }

    public static double scaleToPoints(double value, double dpi) {
        // Scales by the ratio of dpi to the default resolution; with a default of 96 and dpi 192,
        // a value of 1 gives 144 points.
        return (dpi / Defaults.getDpi()) * 72.0 * value;
    }

    public static double rescalePixels(double value, double dpi) {
        // The two dpi factors multiply, giving value times dpi squared over the default dpi; 1 at
        // dpi 192 with a default of 96 gives 384.
        return pointsToPixels(scaleToPoints(value, dpi), dpi);
    }

    public static double pointsToInches(double points) {
        return points / 72.0;
    }

    public static double pointsToScaledPixels(double points, double dpi) {
        // Converts to inches, then to default-resolution pixels, then divides by dpi; 72 points at
        // dpi 192 with a default of 96 give 0.5.
        return (points / 72.0) * Defaults.getDpi() / dpi;
    }

    public static double millimetersToPoints(double millimeters) {
        // The factor is 72 / 25.4, so 25.4 mm give 72 points.
        return millimeters * 2.834645669291339;
    }

    public static int pointsToEmu(double points) {
        // 12,700 EMU per point; the 914,400 per inch in emuToInches is the same rate times 72.
        return PdfHelper.truncateToInt(points * 12_700.0);
    }

    public static double emuToInches(int emu) {
        return emu / 914_400.0;
    }
}
