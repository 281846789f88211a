/*
 * Converts lengths among cm, mm, Q, in, pc, pt and px. convert fixes the dots-per-inch value at
 * 72, while convertWithDpi takes it as an argument, stores it in the dpi field and then picks a
 * branch first by source unit and then by target unit. Fixed ratios come from the constants.
 * Ratios that depend on dpi come from the private getters, each of which recomputes its value from
 * the current dpi on every call. At 72 dpi, one inch equals 72 pt, 6 pc and 96 px.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.units;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;

///
/// Represents a unit converter for absolute length values.
///
public class AbsoluteLengthConverter extends UnitConverter {
    private static final int PT_PER_PC = 12;
    private static final int MM_PER_CM = 10;
    private static final double CM_PER_INCH = 2.54;
    private static final double MM_PER_INCH = 25.4;
    private static final double PX_PER_PT = 0.75;
    /**
     * 12 / 0.75 gives 16, the number of px in one pc when dividing the pc-per-px ratio back out.
     */
    private static final double PX_PER_PC = PT_PER_PC / PX_PER_PT;
    private static final int Q_PER_CM = 40;
    private static final int Q_PER_MM = 4;
    /**
     * Equals 40 Q per cm times 2.54 cm per inch; getInches also divides dpi by it, which gives
     * points per Q.
     */
    private static final double Q_PER_INCH = 101.6;

    /**
     * Written at the start of every convertWithDpi call and read by every getter, so a getter's
     * result always reflects the dpi of the current call.
     */
    private int dpi;
    private int dpiCache;
    private double centimeters;
    private double millimeters;
    private double inches;
    private double picasFromDpi;
    private double picasFromCm;
    private double picasFromMm;
    private double quartersFromPicas;
    private double pointsFromDpi;
    private double pointsFromCm;
    private double pointsFromMm;
    private double quartersFromPoints;

    /**
     * Each getter recomputes its ratio from dpi and also writes it into its field before returning
     * it; no getter returns a value saved by an earlier call.
     */
    private int getDpi() {
        return dpiCache = dpi;
    }

    /**
     * At 72 dpi this gives 72 / 2.54 ≈ 28.35, the points in one centimeter; getMillimeters gives ≈
     * 2.835 points per millimeter the same way.
     */
    private double getCentimeters() {
        return centimeters = getDpi() / CM_PER_INCH;
    }

    private double getMillimeters() {
        return millimeters = getDpi() / MM_PER_INCH;
    }

    private double getInches() {
        return inches = getDpi() / Q_PER_INCH;
    }

    private double getPicasFromDpi() {
        return picasFromDpi = getDpi() / (double) PT_PER_PC;
    }

    private double getPicasFromCm() {
        return picasFromCm = getCentimeters() / PT_PER_PC;
    }

    private double getPicasFromMm() {
        return picasFromMm = getMillimeters() / PT_PER_PC;
    }

    /**
     * Picas per cm divided by 40 Q per cm gives picas per Q: 2.362 / 40 ≈ 0.059 at 72 dpi.
     */
    private double getQuartersFromPicas() {
        return quartersFromPicas = getPicasFromCm() / Q_PER_CM;
    }

    private double getPointsFromDpi() {
        return pointsFromDpi = getDpi() / PX_PER_PT;
    }

    private double getPointsFromCm() {
        return pointsFromCm = getCentimeters() / PX_PER_PT;
    }

    private double getPointsFromMm() {
        return pointsFromMm = getMillimeters() / PX_PER_PT;
    }

    /**
     * Pixels per cm divided by 40 gives pixels per Q: 37.8 / 40 ≈ 0.945 at 72 dpi.
     */
    private double getQuartersFromPoints() {
        return quartersFromPoints = getPointsFromCm() / Q_PER_CM;
    }

    @Override
    public boolean isSupported(UnitType unit) {
        return UnitType.op_Equality(unit, UnitType.CM) || UnitType.op_Equality(unit, UnitType.MM) || UnitType.op_Equality(unit, UnitType.Q)
                || UnitType.op_Equality(unit, UnitType.PC) || UnitType.op_Equality(unit, UnitType.PT) || UnitType.op_Equality(unit, UnitType.PX)
                || UnitType.op_Equality(unit, UnitType.IN);
    }

    @Override
    public double convert(double units, UnitType from, UnitType to) {
        // With 72, a point is 1/72 inch, so 1 in converts to 72 pt and 96 px.
        return convertWithDpi(units, from, 72 , to);
    }

    ///
    /// Attempts to convert the given units to the target unit given a DPI (for the "pt" conversions)
    ///
    public double convertWithDpi(double units, UnitType from, int dpi, UnitType to) {
        // Must happen before any getter runs, because the getters read this field rather than the
        // parameter.
        this.dpi = dpi;

        // Identical units return the input unchanged, even for a unit outside the seven handled
        // below.
        if (UnitType.op_Equality(from, to))
            return units;

        // Each source block tests the six other target units. If none matches, control falls
        // through the later blocks, whose source tests fail, and reaches the throw at the end.
        if (UnitType.op_Equality(UnitType.CM, from)) {
            if (UnitType.op_Equality(UnitType.MM, to))
                return units * MM_PER_CM;

            if (UnitType.op_Equality(UnitType.PT, to))
                return units * getCentimeters();

            if (UnitType.op_Equality(UnitType.Q, to))
                return units * Q_PER_CM;

            if (UnitType.op_Equality(UnitType.IN, to))
                return units / CM_PER_INCH;

            if (UnitType.op_Equality(UnitType.PC, to))
                return units * getPicasFromCm();

            // 2 cm: 2 × (72 / 2.54 / 0.75) ≈ 75.59 px.
            if (UnitType.op_Equality(UnitType.PX, to))
                return units * getPointsFromCm();
        }

        if (UnitType.op_Equality(UnitType.MM, from)) {
            if (UnitType.op_Equality(UnitType.CM, to))
                return units / MM_PER_CM;

            if (UnitType.op_Equality(UnitType.Q, to))
                return units * Q_PER_MM;

            if (UnitType.op_Equality(UnitType.IN, to))
                return units / MM_PER_INCH;

            if (UnitType.op_Equality(UnitType.PC, to))
                return units * getPicasFromMm();

            if (UnitType.op_Equality(UnitType.PT, to))
                return units * getMillimeters();

            if (UnitType.op_Equality(UnitType.PX, to))
                return units * getPointsFromMm();
        }

        if (UnitType.op_Equality(UnitType.Q, from)) {
            if (UnitType.op_Equality(UnitType.CM, to))
                return units / Q_PER_CM;

            if (UnitType.op_Equality(UnitType.MM, to))
                return units / Q_PER_MM;

            if (UnitType.op_Equality(UnitType.IN, to))
                return units / Q_PER_INCH;

            if (UnitType.op_Equality(UnitType.PC, to))
                return units * getQuartersFromPicas();

            // 4 Q: 4 × (72 / 101.6) ≈ 2.835 pt, the same as 1 mm.
            if (UnitType.op_Equality(UnitType.PT, to))
                return units * getInches();

            if (UnitType.op_Equality(UnitType.PX, to))
                return units * getQuartersFromPoints();
        }

        if (UnitType.op_Equality(UnitType.IN, from)) {
            if (UnitType.op_Equality(UnitType.PT, to))
                return units * getDpi();

            if (UnitType.op_Equality(UnitType.CM, to))
                return units * CM_PER_INCH;

            if (UnitType.op_Equality(UnitType.Q, to))
                return units * Q_PER_INCH;

            if (UnitType.op_Equality(UnitType.MM, to))
                return units * MM_PER_INCH;

            if (UnitType.op_Equality(UnitType.PC, to))
                return units * getPicasFromDpi();

            if (UnitType.op_Equality(UnitType.PX, to))
                return units * getPointsFromDpi();
        }

        if (UnitType.op_Equality(UnitType.PC, from)) {
            if (UnitType.op_Equality(UnitType.PT, to))
                return units * PT_PER_PC;

            // Divides by pc per inch (dpi / 12), so 6 pc gives 1 in at 72 dpi.
            if (UnitType.op_Equality(UnitType.IN, to))
                return units / getPicasFromDpi();

            if (UnitType.op_Equality(UnitType.CM, to))
                return units / getPicasFromCm();

            if (UnitType.op_Equality(UnitType.MM, to))
                return units / getPicasFromMm();

            if (UnitType.op_Equality(UnitType.Q, to))
                return units / getQuartersFromPicas();

            // 3 pc × 16 = 48 px.
            if (UnitType.op_Equality(UnitType.PX, to))
                return units * PX_PER_PC;
        }

        if (UnitType.op_Equality(UnitType.PT, from)) {
            if (UnitType.op_Equality(UnitType.PC, to))
                return units / PT_PER_PC;

            if (UnitType.op_Equality(UnitType.IN, to))
                return units / getDpi();

            // 12 pt / 0.75 = 16 px.
            if (UnitType.op_Equality(UnitType.PX, to))
                return units / PX_PER_PT;

            if (UnitType.op_Equality(UnitType.CM, to))
                return units / getCentimeters();

            if (UnitType.op_Equality(UnitType.MM, to))
                return units / getMillimeters();

            if (UnitType.op_Equality(UnitType.Q, to))
                return units / getInches();
        }

        if (UnitType.op_Equality(UnitType.PX, from)) {
            if (UnitType.op_Equality(UnitType.PT, to))
                return units * PX_PER_PT;

            if (UnitType.op_Equality(UnitType.CM, to))
                return units / getPointsFromCm();

            if (UnitType.op_Equality(UnitType.MM, to))
                return units / getPointsFromMm();

            if (UnitType.op_Equality(UnitType.Q, to))
                return units / getQuartersFromPoints();

            if (UnitType.op_Equality(UnitType.IN, to))
                return units / getPointsFromDpi();

            if (UnitType.op_Equality(UnitType.PC, to))
                return units / PX_PER_PC;
        }

        // Reached only when the units differ and either one is not among the seven supported
        // units.
        throw new FormatException2("Conversion pair is not supported");
    }
}
