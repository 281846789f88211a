/*
 * Represents a length whose conversions also depend on a per-instance resolution, 72 unless given.
 * Unlike its sibling dimensions it keeps its converter per thread in a ThreadLocal, creating it
 * lazily on first use and dropping it in clearThreadLocals. Addition and subtraction convert the
 * raw Operators result into the left operand's unit and resolution, and subtraction additionally
 * clamps at zero. The resolution reaches the instance through the private LengthInit, which
 * initialize reads before the base initialization runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.LengthConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;

public class Length extends Dimension {
    public static final int DEFAULT_RESOLUTION = 72;
    /**
     * Holds one LengthConverter per thread; after clearThreadLocals the next conversion on that
     * thread creates a fresh converter.
     */
    @ThreadStatic
    private static ThreadLocal<LengthConverter> Converter = new ThreadLocal<LengthConverter>();
    /**
     * Set only by initialize, from the LengthInit built in the constructor.
     */
    private int resolution;

    public static void clearThreadLocals() {
        Converter.remove();
    }

    public Length(double value, UnitType unitType) {
        this(value, unitType, DEFAULT_RESOLUTION);
    }

    public Length(double value, UnitType unitType, int resolution) {
        // The anonymous LengthInit subclass sets value, resolution and type in its instance
        // initializer, so the resolution is already present when initialize casts the init object.
        super(new LengthInit() {{
            setValue(value);
            setResolution(resolution);
            setType(unitType);
        }});
    }

    /**
     * Creates the current thread's converter on first call and reads it back from the ThreadLocal,
     * so later calls on the same thread get that same instance.
     */
    private static LengthConverter getGetConverter() {
        LengthConverter converter = Converter.get();
        if (converter == null) {
            Converter.set(new LengthConverter());
            converter = Converter.get();
        }

        return converter;
    }

    public static Length op_Addition(Length a, Length b) {
        double result = Operators.add(a, b);
        // Both the target unit and the resolution come from a, so the result has a's unit and a's
        // resolution.
        result = getGetConverter().convert(result, a.getUnitType().getFraction(), a.resolution, a.getUnitType());
        return new Length(result, a.getUnitType(), a.resolution);
    }

    public static Length op_Subtraction(Length a, Length b) {
        double result = Operators.subtract(a, b);
        // The clamp below acts on the converted value; for example, a of 5 minus b of 8 in the
        // same unit yields a Length of 0 rather than -3.
        result = getGetConverter().convert(result, a.getUnitType().getFraction(), a.resolution, a.getUnitType());
        // a length never goes below zero
        if (result < 0.0) {
            result = 0;
        }
        return new Length(result, a.getUnitType(), a.resolution);
    }

    public static boolean op_LessThan(Length a, Length b) {
        return Operators.lessThan(a, b);
    }

    public static boolean op_GreaterThan(Length a, Length b) {
        return Operators.greaterThan(a, b);
    }

    public static boolean op_LessThanOrEqual(Length a, Length b) {
        return Operators.lessThanOrEqual(a, b);
    }

    public static boolean op_GreaterThanOrEqual(Length a, Length b) {
        return Operators.greaterThanOrEqual(a, b);
    }

    public static boolean op_Equality(Length a, Length b) {
        // Two nulls or one instance are equal, a null left side against a non-null right side is
        // unequal, and otherwise equals decides.
        if (ObjectHelper.referenceEquals(a, b)) {
            return true;
        }
        if (ObjectHelper.referenceEquals(a, null)) {
            return false;
        }
        return a.equals(b);
    }

    public static boolean op_Inequality(Length a, Length b) {
        return !op_Equality(a, b);
    }


    @Override
    public void initialize(UnitInit unitInit) {
        // The cast requires a LengthInit, so a plain UnitInit fails with ClassCastException; the
        // resolution is stored before super.initialize runs.
        resolution = ((LengthInit) unitInit).getResolution();

        super.initialize(unitInit);
    }

    /**
     * Uses this instance's resolution, so two Lengths with equal value and unit but different
     * resolutions can convert to different results.
     */
    @Override
    protected double onConvert(double value, UnitType currentUnit, UnitType toUnit) {
        return getGetConverter().convert(value, currentUnit, resolution, toUnit);
    }

    /**
     * Carries the resolution beside NumericInit's value and type; being private, only Length's
     * constructor builds one.
     */
    private static class LengthInit extends NumericInit {
        private int resolution;

        public int getResolution() {
            return resolution;
        }

        public void setResolution(int resolution) {
            this.resolution = resolution;
        }
    }
}
