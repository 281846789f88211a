/*
 * Represents a time span as a Dimension whose conversions go through one static TimeConverter
 * shared by every instance. Addition and subtraction convert the raw Operators result from the
 * unit type's fraction into the left operand's unit and wrap it in a new Time. The ordering
 * operators delegate to Operators, and equality settles references before calling equals.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.TimeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class Time extends Dimension {
    /**
     * One instance serves all Time values on all threads.
     */
    private static final TimeConverter converter = new TimeConverter();

    public Time(double value, UnitType unitType) {
        super(value, unitType);
    }


    public static Time op_Addition(Time a, Time b) {
        double result = Operators.add(a, b);
        // Converted into a's unit, so the result never takes b's unit.
        result = converter.convert(result, a.getUnitType().getFraction(), a.getUnitType());
        return new Time(result, a.getUnitType());
    }

    public static Time op_Subtraction(Time a, Time b) {
        double result = Operators.subtract(a, b);
        // No clamping is applied, so a negative difference is kept as it is.
        result = converter.convert(result, a.getUnitType().getFraction(), a.getUnitType());
        return new Time(result, a.getUnitType());
    }

    public static boolean op_LessThan(Time a, Time b) {
        return Operators.lessThan(a, b);
    }

    public static boolean op_GreaterThan(Time a, Time b) {
        return Operators.greaterThan(a, b);
    }

    public static boolean op_LessThanOrEqual(Time a, Time b) {
        return Operators.lessThanOrEqual(a, b);
    }

    public static boolean op_GreaterThanOrEqual(Time a, Time b) {
        return Operators.greaterThanOrEqual(a, b);
    }

    public static boolean op_Equality(Time a, Time b) {
        // Two nulls or one instance are equal; a null left side against a non-null right side is
        // unequal; otherwise equals decides.
        if (ObjectHelper.referenceEquals(a, b)) {
            return true;
        }
        if (ObjectHelper.referenceEquals(a, null)) {
            return false;
        }
        return a.equals(b);
    }

    public static boolean op_Inequality(Time a, Time b) {
        return !op_Equality(a, b);
    }


    /**
     * Base-class conversion hook, forwarded to the shared converter.
     */
    @Override
    protected double onConvert(double value, UnitType currentUnit, UnitType toUnit) {
        return converter.convert(value, currentUnit, toUnit);
    }
}
