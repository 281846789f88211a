/*
 * Represents a resolution as a Dimension converted through one static ResolutionConverter shared
 * by all instances. Plain numbers can be turned into a Resolution read as dots per inch. Addition
 * and subtraction convert the raw Operators result from the unit type's fraction into the left
 * operand's unit and return a new Resolution in that unit. The ordering operators delegate to
 * Operators, and equality checks references before equals.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.ResolutionConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class Resolution extends Dimension {
    /**
     * Shared by every Resolution on every thread.
     */
    private static final ResolutionConverter converter = new ResolutionConverter();

    public Resolution(double value, UnitType unitType) {
        super(value, unitType);
    }

    /**
     * Both overloads read the number as dots per inch through fromDotsPerInch.
     */
    public static Resolution to_Resolution(double value) { return Resolution.fromDotsPerInch(value); }
    public static Resolution to_Resolution(float value) { return Resolution.fromDotsPerInch(value); }


    public static Resolution op_Addition(Resolution a, Resolution b) {
        double result = Operators.add(a, b);
        // The target unit is a's, so the sum always comes back in the left operand's unit.
        result = converter.convert(result, a.getUnitType().getFraction(), a.getUnitType());
        return new Resolution(result, a.getUnitType());
    }

    public static Resolution op_Subtraction(Resolution a, Resolution b) {
        double result = Operators.subtract(a, b);
        // The difference is not clamped, so it may be negative, unlike Length subtraction.
        result = converter.convert(result, a.getUnitType().getFraction(), a.getUnitType());
        return new Resolution(result, a.getUnitType());
    }

    public static boolean op_LessThan(Resolution a, Resolution b) {
        return Operators.lessThan(a, b);
    }

    public static boolean op_GreaterThan(Resolution a, Resolution b) {
        return Operators.greaterThan(a, b);
    }

    public static boolean op_LessThanOrEqual(Resolution a, Resolution b) {
        return Operators.lessThanOrEqual(a, b);
    }

    public static boolean op_GreaterThanOrEqual(Resolution a, Resolution b) {
        return Operators.greaterThanOrEqual(a, b);
    }

    public static boolean op_Equality(Resolution a, Resolution b) {
        // The same instance or two nulls are equal, a null left side against a non-null right side
        // is unequal, and otherwise a.equals(b) decides.
        if (ObjectHelper.referenceEquals(a, b)) {
            return true;
        }
        if (ObjectHelper.referenceEquals(a, null)) {
            return false;
        }
        return a.equals(b);
    }

    public static boolean op_Inequality(Resolution a, Resolution b) {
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
