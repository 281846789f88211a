/*
 * Integer-valued Numeric whose unit type is INTEGER, as its only constructor sets. Arithmetic goes
 * through Numeric.operators. The double result is converted from the left operand's fraction unit
 * back to its own unit with one shared UnitConverter, then rounded into a new IntegerUnit.
 * Comparisons pass straight to Numeric.operators, while equality handles nulls here before
 * deferring to equals.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class IntegerUnit extends Numeric {
    /**
     * A single converter serves every instance, both for the arithmetic results below and for
     * conversions requested through onConvert.
     */
    private final static UnitConverter converter = new UnitConverter();

    public IntegerUnit(int value) {
        // The anonymous NumericInit subclass sets value and type in its instance initializer, so
        // the init object is complete before it reaches the Numeric constructor.
        super(new NumericInit() {
            {
                setValue(value);
                setType(UnitType.INTEGER);
            }
        });
    }

    public static IntegerUnit add(IntegerUnit left, IntegerUnit right) {
        double value = Numeric.operators.add(left, right);
        // INTEGER is built without a fraction unit, so its fraction is itself and this conversion
        // runs from INTEGER to INTEGER.
        value = converter.convert(value, left.getUnitType().getFraction(), left.getUnitType());
        // TypeHelper.round turns the converted double into the int the constructor takes.
        return new IntegerUnit(TypeHelper.round(value, 14));
    }

    /**
     * Mixing in a RealNumber still returns an IntegerUnit, converted and rounded the same way as
     * the integer-only overload.
     */
    public static IntegerUnit add(IntegerUnit left, RealNumber right) {
        double value = Numeric.operators.add(left, right);
        value = converter.convert(value, left.getUnitType().getFraction(), left.getUnitType());
        return new IntegerUnit(TypeHelper.round(value, 14));
    }

    public static IntegerUnit subtract(IntegerUnit left, IntegerUnit right) {
        double value = Numeric.operators.subtract(left, right);
        value = converter.convert(value, left.getUnitType().getFraction(), left.getUnitType());
        return new IntegerUnit(TypeHelper.round(value, 14));
    }

    public static IntegerUnit subtract(IntegerUnit left, RealNumber right) {
        double value = Numeric.operators.subtract(left, right);
        value = converter.convert(value, left.getUnitType().getFraction(), left.getUnitType());
        return new IntegerUnit(TypeHelper.round(value, 14));
    }

    public static boolean op_LessThan(IntegerUnit left, IntegerUnit right) {
        return Numeric.operators.op_LessThan(left, right);
    }

    public static boolean op_LessThan(IntegerUnit left, RealNumber right) {
        return Numeric.operators.op_LessThan(left, right);
    }

    public static boolean op_GreaterThan(IntegerUnit left, IntegerUnit right) {
        return Numeric.operators.op_GreaterThan(left, right);
    }

    public static boolean op_GreaterThan(IntegerUnit left, RealNumber right) {
        return Numeric.operators.op_GreaterThan(left, right);
    }

    public static boolean op_LessThanOrEqual(IntegerUnit left, IntegerUnit right) {
        return Numeric.operators.op_LessThanOrEqual(left, right);
    }

    public static boolean op_LessThanOrEqual(IntegerUnit left, RealNumber right) {
        return Numeric.operators.op_LessThanOrEqual(left, right);
    }

    public static boolean op_GreaterThanOrEqual(IntegerUnit left, IntegerUnit right) {
        return Numeric.operators.op_GreaterThanOrEqual(left, right);
    }

    public static boolean op_GreaterThanOrEqual(IntegerUnit left, RealNumber right) {
        return Numeric.operators.op_GreaterThanOrEqual(left, right);
    }

    /**
     * The same reference, including two nulls, counts as equal. A null left with a non-null right
     * does not. Otherwise left.equals decides, and that includes a null right.
     */
    public static boolean op_Equality(IntegerUnit left, IntegerUnit right) {
        if (ObjectHelper.referenceEquals(left, right)) {
            return true;
        }
        if (ObjectHelper.referenceEquals(left, null)) {
            return false;
        }
        return left.equals(right);
    }

    /**
     * An IntegerUnit and a RealNumber can never be the same reference, so the both-null case needs
     * its own explicit check here.
     */
    public static boolean op_Equality(IntegerUnit left, RealNumber right) {
        if (ObjectHelper.referenceEquals(left, null) && ObjectHelper.referenceEquals(right, null)) {
            return true;
        }
        if (ObjectHelper.referenceEquals(left, null)) {
            return false;
        }
        return left.equals(right);
    }

    public static boolean op_Inequality(IntegerUnit left, IntegerUnit right) {
        return !op_Equality(left, right);
    }

    public static boolean op_Inequality(IntegerUnit left, RealNumber right) {
        return !op_Equality(left, right);
    }

    @Override
    protected double onConvert(double value, UnitType from, UnitType to) {
        return converter.convert(value, from, to);
    }

    public int toInt() {
        // Reads the stored value from Numeric and rounds it the same way the arithmetic results
        // are rounded.
        return TypeHelper.round(super.getValue(), 14);
    }
}
