/*
 * Converts angles among deg, grad, rad and turn. convert selects a helper by the source unit, and
 * that helper then scales the value into the target unit passed as its argument. Any target unit a
 * helper does not match by name is treated as turn. For example, 90 deg gives 0.25 turn and 200
 * grad gives 0.5 turn.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.units;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

///
/// Represents a unit converter for angle values.
///
public class AngleConverter extends UnitConverter {
    private static final double GRAD_TO_DEG = 0.9;
    private static final double FULL_TURN_DEG = 360.0;
    private static final double RAD_TO_DEG = 57.295779;
    private static final double GRAD_TO_RAD = 0.015707;
    private static final double TURN_TO_RAD = 6.283185;
    private static final double TURN_TO_GRAD = 400.0;

    /**
     * Takes a value already in degrees and returns it in the given target unit: 180 deg becomes ≈
     * 3.1416 rad, 200 grad or 0.5 turn.
     */
    private static double toDegrees(double units, UnitType unit) {
        if (UnitType.op_Equality(unit, UnitType.DEG))
            return units;

        if (UnitType.op_Equality(UnitType.RAD, unit))
            return units / RAD_TO_DEG;

        if (UnitType.op_Equality(UnitType.GRAD, unit))
            return units / GRAD_TO_DEG;

        return units / FULL_TURN_DEG;
    }

    /**
     * Takes radians and returns the target unit: 1 rad becomes ≈ 57.3 deg or ≈ 63.66 grad.
     */
    private static double toRadians(double units, UnitType unit) {
        if (UnitType.op_Equality(unit, UnitType.RAD))
            return units;

        if (UnitType.op_Equality(UnitType.DEG, unit))
            return units * RAD_TO_DEG;

        if (UnitType.op_Equality(UnitType.GRAD, unit))
            return units / GRAD_TO_RAD;

        return units / TURN_TO_RAD;
    }

    private static double toGrads(double units, UnitType unit) {
        if (UnitType.op_Equality(unit, UnitType.GRAD))
            return units;

        if (UnitType.op_Equality(UnitType.DEG, unit))
            return units * GRAD_TO_DEG;

        if (UnitType.op_Equality(UnitType.RAD, unit))
            return units * GRAD_TO_RAD;

        return units / TURN_TO_GRAD;
    }

    /**
     * Takes turns. Only the fractional part is kept, so 1.25 turn gives 90 deg and −0.25 turn
     * gives −90 deg.
     */
    private static double fromTurns(double units, UnitType unit) {
        if (UnitType.op_Equality(unit, UnitType.TURN))
            return units;

        var turns = units % 1.0;

        // A remainder within 0.00001 of zero counts as one full turn, so 2 turn gives 360 deg.
        if (MathHelper.abs(turns) < 0.00001)
            turns = 1.0;

        if (UnitType.op_Equality(UnitType.DEG, unit))
            return turns * FULL_TURN_DEG;

        if (UnitType.op_Equality(UnitType.RAD, unit))
            return turns * TURN_TO_RAD;

        return turns * TURN_TO_GRAD;
    }

    @Override
    public boolean isSupported(UnitType unit) {
        return UnitType.op_Equality(UnitType.DEG, unit) || UnitType.op_Equality(UnitType.GRAD, unit) ||
                UnitType.op_Equality(UnitType.RAD, unit) || UnitType.op_Equality(UnitType.TURN, unit);
    }

    @Override
    public double convert(double units, UnitType from, UnitType to) {
        if (UnitType.op_Equality(UnitType.DEG, from))
            return toDegrees(units, to);

        if (UnitType.op_Equality(UnitType.GRAD, from))
            return toGrads(units, to);

        if (UnitType.op_Equality(UnitType.RAD, from))
            return toRadians(units, to);

        // Any source unit other than deg, grad or rad is handled as turn.
        return fromTurns(units, to);
    }
}
