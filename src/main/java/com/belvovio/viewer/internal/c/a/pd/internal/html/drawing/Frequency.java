/*
 * Represents a frequency as a Dimension whose conversions use one static FrequencyConverter shared
 * by all instances. Addition and subtraction compute the raw value with Operators, convert it from
 * the unit type's fraction into the left operand's unit and return a new Frequency in that unit.
 * The ordering operators delegate directly to Operators, and equality checks references before
 * calling equals.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.FrequencyConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class Frequency extends Dimension {
    /**
     * One instance serves every Frequency on every thread.
     */
    private static final FrequencyConverter converter = new FrequencyConverter();

    public Frequency(double value, UnitType unitType) {
        super(value, unitType);
    }


    public static Frequency op_Addition(Frequency a, Frequency b) {
        double result = Operators.add(a, b);
        // Converted into a's unit, so the result always carries the left operand's unit type and
        // b's unit never appears in the result.
        result = converter.convert(result, a.getUnitType().getFraction(), a.getUnitType());
        return new Frequency(result, a.getUnitType());
    }

    public static Frequency op_Subtraction(Frequency a, Frequency b) {
        double result = Operators.subtract(a, b);
        result = converter.convert(result, a.getUnitType().getFraction(), a.getUnitType());
        return new Frequency(result, a.getUnitType());
    }

    public static boolean op_LessThan(Frequency a, Frequency b) {
        return Operators.lessThan(a, b);
    }

    public static boolean op_GreaterThan(Frequency a, Frequency b) {
        return Operators.greaterThan(a, b);
    }

    public static boolean op_LessThanOrEqual(Frequency a, Frequency b) {
        return Operators.lessThanOrEqual(a, b);
    }

    public static boolean op_GreaterThanOrEqual(Frequency a, Frequency b) {
        return Operators.greaterThanOrEqual(a, b);
    }

    public static boolean op_Equality(Frequency a, Frequency b) {
        // The same instance or two nulls are equal; a null left side against a non-null right side
        // is unequal; any other pair is decided by a.equals(b).
        if (ObjectHelper.referenceEquals(a, b)) {
            return true;
        }
        if (ObjectHelper.referenceEquals(a, null)) {
            return false;
        }
        return a.equals(b);
    }

    public static boolean op_Inequality(Frequency a, Frequency b) {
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
