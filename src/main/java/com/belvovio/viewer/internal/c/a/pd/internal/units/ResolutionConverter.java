/*
 * Converts resolutions among dpi, dpcm and dppx. Non-positive inputs become 0, then the source
 * unit selects the helper, and the target unit selects the factor inside it. Any unit a helper
 * does not match by name takes its last branch, which uses dppx. For example, 192 dpi gives 2
 * dppx, and 2 dppx gives 192 dpi.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.units;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;

///
/// Represents a unit converter for resolution values.
///
public class ResolutionConverter extends UnitConverter {
    private static final double CM_PER_INCH = 2.54;
    private static final double PX_PER_INCH = 96.0;
    /**
     * Equals 96 × 2.54.
     */
    private static final double PX_PER_CM = 243.84;

    private static double toDpi(double units, UnitType unit) {
        if (UnitType.op_Equality(unit, UnitType.DPI))
            return units;

        if (UnitType.op_Equality(UnitType.DPCM, unit))
            return units * CM_PER_INCH;

        // Divides by 96 px per inch: 96 dpi gives 1 dppx.
        return units / PX_PER_INCH;
    }

    private static double toDpcm(double units, UnitType unit) {
        if (UnitType.op_Equality(unit, UnitType.DPCM))
            return units;

        if (UnitType.op_Equality(UnitType.DPI, unit))
            return units / CM_PER_INCH;

        return units / PX_PER_CM;
    }

    private static double toDppx(double units, UnitType unit) {
        if (UnitType.op_Equality(unit, UnitType.DPPX))
            return units;

        // 1.5 dppx × 96 gives 144 dpi.
        if (UnitType.op_Equality(UnitType.DPI, unit))
            return units * PX_PER_INCH;

        return units * PX_PER_CM;
    }

    @Override
    public boolean isSupported(UnitType unit) {
        return UnitType.op_Equality(UnitType.DPI, unit)|| UnitType.op_Equality(UnitType.DPCM, unit) ||
                UnitType.op_Equality(UnitType.DPPX, unit);
    }

    @Override
    public double convert(double units, UnitType from, UnitType to) {
        // NaN fails this test and is not cleared to 0.
        if (units <= 0.0)
            units = 0.0;

        if (UnitType.op_Equality(UnitType.DPI, from))
            return toDpi(units, to);

        if (UnitType.op_Equality(UnitType.DPCM, from))
            return toDpcm(units, to);

        return toDppx(units, to);
    }
}
