/*
 * Converts frequencies between Hz and kHz. Non-positive inputs become 0 first, and the source unit
 * then selects the helper that scales into the target unit, so 2500 Hz gives 2.5 kHz.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.units;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;

///
/// Represents a unit converter for frequency values.
///
public class FrequencyConverter extends UnitConverter {
    private static final int HZ_PER_KHZ = 1000;

    private static double toHertz(double units, UnitType unit) {
        if (UnitType.op_Equality(unit, UnitType.HZ))
            return units;

        return units / HZ_PER_KHZ;
    }

    private static double toKiloHertz(double units, UnitType unit) {
        if (UnitType.op_Equality(unit, UnitType.K_HZ))
            return units;

        return units * HZ_PER_KHZ;
    }

    @Override
    public boolean isSupported(UnitType unit) {
        return UnitType.op_Equality(UnitType.HZ, unit) || UnitType.op_Equality(UnitType.K_HZ, unit);
    }

    @Override
    public double convert(double units, UnitType from, UnitType to) {
        // NaN fails this test and passes through unchanged.
        if (units <= 0.0)
            units = 0.0;

        if (UnitType.op_Equality(UnitType.HZ, from))
            return toHertz(units, to);

        // Any source unit other than Hz is handled as kHz, so 3 kHz becomes 3000 Hz.
        return toKiloHertz(units, to);
    }
}
