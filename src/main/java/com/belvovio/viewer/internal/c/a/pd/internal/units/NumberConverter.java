/*
 * Converts between the integer and real number units without scaling any value. An integer source
 * returns the input as is, whatever the target. A real source returns the input unchanged when the
 * target is real, and otherwise passes it through TypeHelper.round with 14.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.units;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.numerics.TypeHelper;

///
/// Represents a unit converter for number values.
///
public class NumberConverter extends UnitConverter {
    private static double toInteger(double units, UnitType unit) {
        if (UnitType.op_Equality(unit, UnitType.INTEGER))
            return units;

        return units;
    }

    private static double toReal(double units, UnitType unit) {
        if (UnitType.op_Equality(unit, UnitType.REAL))
            return units;

        return TypeHelper.round(units, 14);
    }

    @Override
    public boolean isSupported(UnitType unit) {
        return UnitType.op_Equality(UnitType.INTEGER, unit) || UnitType.op_Equality(UnitType.REAL, unit);
    }

    @Override
    public double convert(double units, UnitType from, UnitType to) {
        if (UnitType.op_Equality(UnitType.INTEGER, from))
            return toInteger(units, from);

        return toReal(units, to);
    }
}
