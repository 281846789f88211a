/*
 * Represents an angle as a Dimension whose unit conversions all go through one static
 * AngleConverter shared by every instance. Addition and subtraction take the raw result from
 * Numeric.Operators, pass it through the converter and wrap it in a new Angle in the left
 * operand's unit. The comparison operators delegate to Numeric.Operators unchanged, and equality
 * is settled by reference checks before falling back to equals.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.AngleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class Angle extends Dimension {
    /**
     * Created once per class load and used by every Angle on every thread.
     */
    private static final AngleConverter converter = new AngleConverter();

    public Angle(double angle, UnitType unitType) {
        super(angle, unitType);
    }

    public static Angle op_Addition(Angle a, Angle b) {
        double result = Numeric.Operators.add(a, b);
        // The converter receives the unit type's fraction as the source unit and a's unit as the
        // target, so the sum is expressed in a's unit whatever unit b used.
        result = converter.convert(result, a.getUnitType().getFraction(), a.getUnitType());
        return new Angle(result, a.getUnitType());
    }

    public static Angle op_Subtraction(Angle a, Angle b) {
        double result = Numeric.Operators.subtract(a, b);
        result = converter.convert(result, a.getUnitType().getFraction(), a.getUnitType());
        return new Angle(result, a.getUnitType());
    }

    public static boolean op_LessThan(Angle a, Angle b) {
        return Numeric.Operators.lessThan(a, b);
    }

    public static boolean op_GreaterThan(Angle a, Angle b) {
        return Numeric.Operators.greaterThan(a, b);
    }

    public static boolean op_LessThanOrEqual(Angle a, Angle b) {
        return Numeric.Operators.lessThanOrEqual(a, b);
    }

    public static boolean op_GreaterThanOrEqual(Angle a, Angle b) {
        return Numeric.Operators.greaterThanOrEqual(a, b);
    }

    public static boolean op_Equality(Angle a, Angle b) {
        // Two nulls or the same instance count as equal, a null left operand against a non-null
        // right one is unequal, and otherwise equals decides.
        if (ObjectHelper.referenceEquals(a, b)) {
            return true;
        }
        if (ObjectHelper.referenceEquals(a, null)) {
            return false;
        }
        return a.equals(b);
    }

    public static boolean op_Inequality(Angle a, Angle b) {
        return !op_Equality(a, b);
    }

    /**
     * Base-class conversion hook; it delegates to the shared static converter.
     */
    @Override
    protected double onConvert(double value, UnitType currentUnit, UnitType toUnit) {
        return converter.convert(value, currentUnit, toUnit);
    }
}
