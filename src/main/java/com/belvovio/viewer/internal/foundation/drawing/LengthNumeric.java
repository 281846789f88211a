/*
 * Holds a length as a long count of unit 14 scaled by 10000, and converts between that storage
 * unit and the other supported codes 9 to 15 and 27. Many conversions use per-instance factors
 * derived from the resolution, each computed lazily on first use and then kept. Unit 27 bypasses
 * every factor, and convertFrom uses a unit-27 instance as a multiplier of another length divided
 * by 100. Construction sets the resolution before the value, because storing the value already
 * runs a conversion that can read the resolution.
 */
package com.belvovio.viewer.internal.foundation.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public final /*sealed*/ class LengthNumeric extends Numeric2 {
    private static final int pointsPerPica = 12;
    private static final int mmPerCm = 10;
    private static final double cmPerInch = 2.54D;
    private static final double mmPerInch = 25.4D;
    private static final double pixelsPerPoint = 0.75d;
    /**
     * 12 / 0.75 = 16; it is used directly between units 13 and 15, so that pair does not depend on
     * the resolution.
     */
    private static final double pointsFactor = pointsPerPica / pixelsPerPoint;
    private static final int quartersPerCm = 40;
    private static final int quartersPerMm = 4;
    private static final double quartersPerInch = 101.6D;

    /**
     * Each cache field below follows the same rule: zero means not yet computed, and the getter
     * fills it on first use. Nothing in this class clears a cache, so a later setResolution does
     * not change factors already computed. A result of zero is recomputed on every call.
     */
    private int dpiCache;

    private int dpi() {
        if (dpiCache == 0)
            dpiCache = getResolution();
        return dpiCache;
    }

    private double dotsPerCmCache;

    /**
     * At the default resolution of 72 this is 72 / 2.54 ≈ 28.35.
     */
    private double dotsPerCm() {
        if (dotsPerCmCache == 0.0d)
            dotsPerCmCache = dpi() / cmPerInch;
        return dotsPerCmCache;
    }

    private double dotsPerMmCache;

    private double dotsPerMm() {
        if (dotsPerMmCache == 0.0d)
            dotsPerMmCache = dpi() / mmPerInch;
        return dotsPerMmCache;
    }

    private double dotsPerQuarterInchCache;

    private double dotsPerQuarterInch() {
        if (dotsPerQuarterInchCache == 0.0d)
            dotsPerQuarterInchCache = dpi() / quartersPerInch;
        return dotsPerQuarterInchCache;
    }

    private double dotsPerPicaCache;

    /**
     * At 72 this is 72 / 12 = 6.
     */
    private double dotsPerPica() {
        if (dotsPerPicaCache == 0.0d)
            dotsPerPicaCache = dpi() / (double) pointsPerPica;
        return dotsPerPicaCache;
    }

    private double dotsPerPointCache;

    /**
     * Built from dotsPerCm rather than dpi, so at 72 it is 28.35 / 12 ≈ 2.36.
     */
    private double dotsPerPoint() {
        if (dotsPerPointCache == 0.0d)
            dotsPerPointCache = dotsPerCm() / pointsPerPica;
        return dotsPerPointCache;
    }

    private double dotsPerMmPointCache;

    private double dotsPerMmPoint() {
        if (dotsPerMmPointCache == 0.0d)
            dotsPerMmPointCache = dotsPerMm() / pointsPerPica;
        return dotsPerMmPointCache;
    }

    private double dotsPerQuarterMmCache;

    /**
     * Chains dpi → dotsPerCm → dotsPerPoint, then divides by quartersPerCm (40).
     */
    private double dotsPerQuarterMm() {
        if (dotsPerQuarterMmCache == 0.0d)
            dotsPerQuarterMmCache = dotsPerPoint() / quartersPerCm;
        return dotsPerQuarterMmCache;
    }

    private double dotsPerPixelCache;

    /**
     * At 72 this is 72 / 0.75 = 96.
     */
    private double dotsPerPixel() {
        if (dotsPerPixelCache == 0.0d)
            dotsPerPixelCache = dpi() / pixelsPerPoint;
        return dotsPerPixelCache;
    }

    private double dotsPerPixelCmCache;

    private double dotsPerPixelCm() {
        if (dotsPerPixelCmCache == 0.0d)
            dotsPerPixelCmCache = dotsPerCm() / pixelsPerPoint;
        return dotsPerPixelCmCache;
    }

    private double dotsPerPixelMmCache;

    private double dotsPerPixelMm() {
        if (dotsPerPixelMmCache == 0.0d)
            dotsPerPixelMmCache = dotsPerMm() / pixelsPerPoint;
        return dotsPerPixelMmCache;
    }

    private double dotsPerPixelQuarterMmCache;

    /**
     * Chains dpi → dotsPerCm → dotsPerPixelCm, then divides by quartersPerCm (40).
     */
    private double dotsPerPixelQuarterMm() {
        if (dotsPerPixelQuarterMmCache == 0.0d)
            dotsPerPixelQuarterMmCache = dotsPerPixelCm() / quartersPerCm;
        return dotsPerPixelQuarterMmCache;
    }

    /**
     * Only unit 27 counts as not relative; getValueIn and convertFrom both branch on this.
     */
    public boolean isRelative() {
        return getUnit() != 27;
    }

    public LengthNumeric(int unit, double value) {
        this(unit, value, defaultResolution);
    }

    /**
     * An unsupported unit throws ArgumentException3 before the resolution or value is set.
     */
    public LengthNumeric(int unit, double value, int resolution) {
        super(unit);
        if (!isSupported(unit))
            throw new ArgumentException3(StringHelper.format("Unit {0} is not supported by LengthNumeric",
                    new Object[]{TypeHelper.box(Integer.valueOf(unit))}));

        // Must come before setValue: converting the input into unit 14 can read dpi(), and a
        // resolution still at zero would make those factors zero.
        setResolution(resolution);
        setValue(value);

    }

    @Override
    protected int kind() {
        return NumericUnitType.length;
    }

    /**
     * The raw count is the unit-14 amount times 10000, so 72.0 in unit 14 is stored as 720000.
     */
    @Override
    protected int baseScale() {
        return 10000;
    }

    /**
     * Storage unit: setValue converts into it and getValueIn converts out of it.
     */
    @Override
    protected int unitLabel() {
        return 14;
    }

    @Override
    public boolean isSupported(int unit) {
        return unit == 9 ||
                unit == 10 ||
                unit == 11 ||
                unit == 13 ||
                unit == 14 ||
                unit == 15 ||
                unit == 12 ||
                unit == 27;
    }

    /**
     * Reading unit 27 is allowed only when this instance's own unit is 27; any other instance
     * throws ArgumentException3.
     */
    @Override
    public double getValueIn(int unit) {
        if (!isSupported(unit))
            throw new ArgumentException3(StringHelper.format("Unit {0} is not supported by LengthNumeric",
                    new Object[]{TypeHelper.box(Integer.valueOf(unit))}));
        if (unit == 27 && isRelative())
            throw new ArgumentException3("Only Absolute lengths units are allowed");
        return super.getValueIn(unit);
    }

    /**
     * When this instance holds a unit-27 value, the result is f measured in unit times this value
     * / 100. For example, with this at 50 and f at 10 in unit 9, the result is 10 * 50 / 100 = 5.
     * Otherwise, or when unit is 27, f is ignored and this instance's own value in unit is
     * returned.
     */
    public double convertFrom(int unit, LengthNumeric f) {
        if (!isRelative() && unit != 27)
            return f.getValueIn(unit) * getValueIn(27) / 100;
        return getValueIn(unit);
    }

    /**
     * Maps a value between two unit codes with either a fixed factor or a resolution-based one;
     * any pair without a branch, including a code isSupported rejects, ends in FormatException2.
     */
    @Override
    protected double convert(int from, int to, double value) {
        if (from == to)
            return value;

        // values in unit 27 are returned without conversion
        if (from == 27 || to == 27)
            return value;

        if (from == to) return value;
        // Worked example at 72: storing 1 in unit 12 takes the 12→14 branch, 1 * dpi() = 72, raw
        // 720000. Reading it back in unit 9 takes 14→9, 72 / 28.35 ≈ 2.54.
        switch (from) {
            case 9:
                switch (to) {
                    case 10:
                        return value * mmPerCm;
                    case 11:
                        return value * quartersPerCm;
                    case 12:
                        return value / cmPerInch;
                    case 13:
                        return value * dotsPerPoint();
                    case 14:
                        return value * dotsPerCm();
                    case 15:
                        return value * dotsPerPixelCm();
                }
                break;
            case 10:
                switch (to) {
                    case 9:
                        return value / mmPerCm;
                    case 11:
                        return value * quartersPerMm;
                    case 12:
                        return value / mmPerInch;
                    case 13:
                        return value * dotsPerMmPoint();
                    case 14:
                        return value * dotsPerMm();
                    case 15:
                        return value * dotsPerPixelMm();
                }
                break;
            case 11:
                switch (to) {
                    case 9:
                        return value / quartersPerCm;
                    case 10:
                        return value / quartersPerMm;
                    case 12:
                        return value / quartersPerInch;
                    case 13:
                        return value * dotsPerQuarterMm();
                    case 14:
                        return value * dotsPerQuarterInch();
                    case 15:
                        return value * dotsPerPixelQuarterMm();
                }
                break;
            case 12:
                switch (to) {
                    case 9:
                        return value * cmPerInch;
                    case 10:
                        return value * mmPerInch;
                    case 11:
                        return value * quartersPerInch;
                    case 13:
                        return value * dotsPerPica();
                    case 14:
                        return value * dpi();
                    case 15:
                        return value * dotsPerPixel();
                }
                break;

            case 13:
                switch (to) {
                    case 9:
                        return value / dotsPerPoint();
                    case 10:
                        return value / dotsPerMmPoint();
                    case 11:
                        return value / dotsPerQuarterMm();
                    case 12:
                        return value / dotsPerPica();
                    // pointsPerPica and pixelsPerPoint are fixed, so units 13, 14 and 15 relate to
                    // each other without the resolution.
                    case 14:
                        return value * pointsPerPica;
                    case 15:
                        return value * pointsFactor;
                }
                break;

            case 14:
                switch (to) {
                    case 9:
                        return value / dotsPerCm();
                    case 10:
                        return value / dotsPerMm();
                    case 11:
                        return value / dotsPerQuarterInch();
                    case 12:
                        return value / dpi();

                    case 13:
                        return value / pointsPerPica;

                    case 15:
                        return value / pixelsPerPoint;
                }
                break;

            case 15:
                switch (to) {
                    case 9:
                        return value / dotsPerPixelCm();
                    case 10:
                        return value / dotsPerPixelMm();
                    case 11:
                        return value / dotsPerPixelQuarterMm();
                    case 12:
                        return value / dotsPerPixel();
                    case 13:
                        return value / pointsFactor;
                    case 14:
                        return value * pixelsPerPoint;
                }
                break;

        }
        // Reached when from or to has no branch above.
        throw new FormatException2("Conversion pair is not supported");
    }
}
