package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Provides unit conversions for document rendering coordinate spaces
 * (points, pixels, twips, EMU, millimeters, inches).
 */
public class UnitConverter {

    /**
     * Converts points to pixels at 96 DPI.
     *
     * @param pt The value in points.
     * @return The equivalent pixel value.
     */
    public static double toPixels(double pt) {
        return toPixels(pt, 96.0);
    }

    /**
     * Converts points to pixels at a given DPI.
     *
     * @param pt The value in points.
     * @param dpi The dots per inch.
     * @return The equivalent pixel value.
     */
    public static double toPixels(double pt, double dpi) {
        // There are 72 points per inch, so 12 pt at 96 DPI gives 16 px. A dpi of 0 gives infinity.
        return pt / 72 * dpi;
    }

    /**
     * Converts points to rounded pixel value.
     *
     * @param pt The value in points.
     * @return The rounded pixel value.
     */
    public static int toRoundedPixels(double pt) {
        // Rounds half to even, so 1.875 pt, which is 2.5 px, gives 2.
        return StreamUtils.toIntTruncated(toPixels(pt));
    }

    /**
     * Converts points to rounded pixel value at a given DPI.
     *
     * @param pt The value in points.
     * @param dpi The dots per inch.
     * @return The rounded pixel value.
     */
    public static int toRoundedPixels(double pt, double dpi) {
        return StreamUtils.toIntTruncated(toPixels(pt, dpi));
    }

    /**
     * Converts points to grid pixels at a given DPI, with a minimum of 1.
     *
     * @param pt The value in points.
     * @param dpi The dots per inch.
     * @return The grid pixel value (minimum 1).
     */
    public static int toGridPixels(double pt, double dpi) {
        // Rounds up and never returns less than 1, so 0.8 pt at 96 DPI, about 1.07 px, gives 2,
        // and 0 or negative sizes give 1.
        return MathOps.max((int)MathOps.ceiling(toPixels(pt, dpi)), 1);
    }

    /**
     * Converts pixels to points at 96 DPI.
     *
     * @param px The value in pixels.
     * @return The equivalent point value.
     */
    public static double pixelsToPoints(double px) {
        return pixelsToPoints(px, 96.0);
    }

    /**
     * Converts pixels to points at a given DPI.
     *
     * @param px The value in pixels.
     * @param dpi The dots per inch.
     * @return The equivalent point value.
     */
    public static double pixelsToPoints(double px, double dpi) {
        // 96 px at 96 DPI gives 72 pt.
        return px / dpi * 72;
    }

    /**
     * Converts inches to points.
     *
     * @param inches The inches.
     * @return The equivalent point value.
     */
    public static double inchesToPoints(double inches) {
        return inches * 72;
    }

    /**
     * Converts millimeters to points.
     *
     * @param mm The millimeters.
     * @return The equivalent point value.
     */
    public static double mmToPoints(double mm) {
        // 25.4 mm is one inch, so 25.4 mm gives 72 pt.
        return mm * 2.834645669291339; // 72 / 25.4
    }

    /**
     * Converts millimeters to pixels at 96 DPI.
     *
     * @param mm The millimeters.
     * @return The equivalent pixel value.
     */
    public static double mmToPixels(double mm) {
        // 25.4 mm gives 96 px.
        return mm * 96.0 / 25.4;
    }

    /**
     * Converts points to twips (1 point = 20 twips), rounded.
     *
     * @param points The value in points.
     * @return The twips value (rounded).
     */
    public static int toTwipsRounded(double points) {
        // Rounds half to even, so 0.025 pt, which is 0.5 twips, gives 0.
        return StreamUtils.toIntTruncated(points * 20);
    }

    /**
     * Converts points to twips (1 point = 20 twips).
     *
     * @param points The value in points.
     * @return The twips value.
     */
    public static double toTwips(double points) {
        return points * 20;
    }

    /**
     * Converts points to EMU (English Metric Units), rounded.
     * 1 point = 12700 EMU.
     *
     * @param points The value in points.
     * @return The EMU value (rounded).
     */
    public static int toEmuRounded(double points) {
        // Above about 169093 points, the product exceeds the int range.
        return StreamUtils.toIntTruncated(points * 12700);
    }

    /**
     * Converts EMU to inches.
     * 1 inch = 914400 EMU.
     *
     * @param emu The value in English Metric Units.
     * @return The equivalent inch value.
     */
    public static double emuToInches(int emu) {
        // This equals 12700 EMU per point times 72 points per inch.
        return emu / 914400.0;
    }
}
