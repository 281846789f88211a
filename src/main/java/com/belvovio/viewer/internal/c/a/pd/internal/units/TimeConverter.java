/*
 * Converts durations between s and ms. Non-positive inputs become 0, then the source unit selects
 * the helper that scales into the target unit. Any source unit other than s is handled as ms, so
 * 1.5 s gives 1500 ms and 250 ms gives 0.25 s.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.units;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;

///
/// Represents a unit converter for time values.
///
public class TimeConverter extends UnitConverter {
    private static final int MS_PER_S = 1000;

    private static double toSeconds(double units, UnitType unit) {
        if (UnitType.op_Equality(unit, UnitType.S))
            return units;

        return units * MS_PER_S;
    }

    private static double toMilliseconds(double units, UnitType unit) {
        if (UnitType.op_Equality(unit, UnitType.MS))
            return units;

        return units / MS_PER_S;
    }

    @Override
    public boolean isSupported(UnitType unit) {
        return UnitType.op_Equality(UnitType.MS, unit) || UnitType.op_Equality(UnitType.S, unit);
    }

    @Override
    public double convert(double units, UnitType from, UnitType to) {
        // NaN fails this test and passes through unchanged.
        if (units <= 0.0)
            units = 0.0;

        if (UnitType.op_Equality(UnitType.S, from))
            return toSeconds(units, to);

        return toMilliseconds(units, to);
    }
}
