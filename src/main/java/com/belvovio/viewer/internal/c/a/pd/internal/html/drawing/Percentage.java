/*
 * Wraps a double as a numeric value of unit type PERCENTAGE. It gets arithmetic, comparison and
 * equality helpers that delegate to Numeric.Operations, plus percentOf, which scales another
 * Length; conversion through onConvert is not available.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class Percentage extends Numeric {

    // region Ctor
    public Percentage(final double value) {
        // The anonymous NumericInit subclass fills in value and type in its initializer block
        // before the base constructor receives it.
        super(new NumericInit() {{
            setValue(value);
            setType(UnitType.PERCENTAGE);
        }});
    }
    // endregion

    // region Operators
    public static Percentage add(Percentage left, Percentage right) {
        double result = Numeric.Operations.add(left, right);

        return new Percentage(result);
    }

    public static Percentage subtract(Percentage left, Percentage right) {
        // The difference is wrapped as it is, so a negative result gives a negative percentage.
        double result = Numeric.Operations.subtract(left, right);

        return new Percentage(result);
    }

    public static boolean op_LessThan(Percentage left, Percentage right) {
        return Numeric.Operations.lessThan(left, right);
    }

    public static boolean op_GreaterThan(Percentage left, Percentage right) {
        return Numeric.Operations.greaterThan(left, right);
    }

    public static boolean op_LessThanOrEqual(Percentage left, Percentage right) {
        return Numeric.Operations.lessThanOrEqual(left, right);
    }

    public static boolean op_GreaterThanOrEqual(Percentage left, Percentage right) {
        return Numeric.Operations.greaterThanOrEqual(left, right);
    }

    /**
     * The same reference, including both null, gives true; a null left with a non-null right gives
     * false; otherwise equals decides.
     */
    public static boolean op_Equality(Percentage left, Percentage right) {
        if (ObjectHelper.referenceEquals(left, right)) {
            return true;
        }

        if (ObjectHelper.referenceEquals(left, null)) {
            return false;
        }

        return left.equals(right);
    }

    public static boolean op_Inequality(Percentage left, Percentage right) {
        return !op_Equality(left, right);
    }
    //endregion

    @Override
    protected double onConvert(double value, UnitType fromType, UnitType toType) {
        // Every call throws, whatever the unit pair, so a percentage becomes a length only through
        // percentOf.
        throw new NotSupportedException3("");
    }

    public double percentOf(UnitType type, Length total) {
        // Reads total in the requested unit and scales it by this value over 100; for example, 25
        // with a total of 200 gives 50.
        return total.getValue(type) * getValue() / 100;
    }
}
