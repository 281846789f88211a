/*
 * Wraps a double as a numeric value of unit type REAL, with addition, subtraction, comparison and
 * equality against other real numbers and against IntegerUnit values. Arithmetic gets a raw result
 * from Numeric.Operations, then passes it through one shared UnitConverter, converting from the
 * fraction unit of the left operand's type into that type before building a new RealNumber. Only
 * subtraction also rounds its result. Comparisons and onConvert delegate straight to
 * Numeric.Operations and the converter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class RealNumber extends Numeric {
    //region Fields
    private static final UnitConverter converter = new UnitConverter();
    //endregion

    //region Ctor
    public RealNumber(final double value) {
        super(new NumericInit() {{
            setValue(value);
            setType(UnitType.REAL);
        }});
    }
    //endregion

    //region Operators
    public static RealNumber add(RealNumber left, RealNumber right) {
        double value = Numeric.Operations.add(left, right);
        // The raw sum is treated as being in the left operand's fraction unit and converted into
        // the left operand's own unit type; the right operand's type plays no part in this step.
        double fraction = converter.convert(value, left.getUnitType().getFraction(), left.getUnitType());

        return new RealNumber(fraction);
    }

    public static RealNumber add(RealNumber left, IntegerUnit right) {
        double value = Numeric.Operations.add(left, right);
        double fraction = converter.convert(value, left.getUnitType().getFraction(), left.getUnitType());

        return new RealNumber(fraction);
    }

    public static RealNumber subtract(RealNumber left, RealNumber right) {
        double value = Numeric.Operations.subtract(left, right);
        double fraction = converter.convert(value, left.getUnitType().getFraction(), left.getUnitType());

        // The converted difference is rounded to 14 digits before wrapping, whereas sums are
        // wrapped unrounded.
        return new RealNumber(TypeHelper.round(fraction, 14));
    }

    public static RealNumber subtract(RealNumber left, IntegerUnit right) {
        double value = Numeric.Operations.subtract(left, right);
        double fraction = converter.convert(value, left.getUnitType().getFraction(), left.getUnitType());

        return new RealNumber(TypeHelper.round(fraction, 14));
    }

    public static boolean op_LessThan(RealNumber left, RealNumber right) {
        return Numeric.Operations.lessThan(left, right);
    }

    public static boolean op_LessThan(RealNumber left, IntegerUnit right) {
        return Numeric.Operations.lessThan(left, right);
    }

    public static boolean op_GreaterThan(RealNumber left, RealNumber right) {
        return Numeric.Operations.greaterThan(left, right);
    }

    public static boolean op_GreaterThan(RealNumber left, IntegerUnit right) {
        return Numeric.Operations.greaterThan(left, right);
    }

    public static boolean op_LessThanOrEqual(RealNumber left, RealNumber right) {
        return Numeric.Operations.lessThanOrEqual(left, right);
    }

    public static boolean op_LessThanOrEqual(RealNumber left, IntegerUnit right) {
        return Numeric.Operations.lessThanOrEqual(left, right);
    }

    public static boolean op_GreaterThanOrEqual(RealNumber left, RealNumber right) {
        return Numeric.Operations.greaterThanOrEqual(left, right);
    }

    public static boolean op_GreaterThanOrEqual(RealNumber left, IntegerUnit right) {
        return Numeric.Operations.greaterThanOrEqual(left, right);
    }

    public static boolean op_Equality(RealNumber left, RealNumber right) {
        if (ObjectHelper.referenceEquals(left, right)) {
            return true;
        }

        if (ObjectHelper.referenceEquals(left, null)) {
            return false;
        }

        return left.equals(right);
    }

    public static boolean op_Equality(RealNumber left, IntegerUnit right) {
        // Both null gives true, and a null left alone gives false; otherwise left.equals(right)
        // decides, including when right is null.
        if (ObjectHelper.referenceEquals(left, null) && ObjectHelper.referenceEquals(right, null)) {
            return true;
        }

        if (ObjectHelper.referenceEquals(left, null)) {
            return false;
        }

        return left.equals(right);
    }

    public static boolean op_Inequality(RealNumber left, RealNumber right) {
        return !op_Equality(left, right);
    }

    public static boolean op_Inequality(RealNumber left, IntegerUnit right) {
        return !op_Equality(left, right);
    }
    //endregion

    @Override
    protected double onConvert(double value, UnitType fromType, UnitType toType) {
        // Every unit pair is handed to the shared converter, so the supported pairs and the errors
        // for the others are whatever it defines.
        return converter.convert(value, fromType, toType);
    }
}
