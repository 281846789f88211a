/*
 * Wraps a CSS number in a boxed Integer, Long or Double and acts as a NumericNode with precedence
 * 0. Instances are made only through fromDouble and fromInt, which pass each new object through a
 * shared ValueCache and return what it gives back. Equality and hashing go through the boxed
 * value, and the constructor turns whole doubles into integers so fromDouble(2.0) and fromInt(2)
 * hold the same Integer. NumberConverter and LengthConverter turn other parsed values into
 * numbers, wrapping keywords through ValueWrapper and falling back to convertDefault when a value
 * has no boxed content.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutNodeInterface;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.NumericNode;
import com.belvovio.viewer.internal.c.a.pd.internal.comparison.ObjectComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ConvertHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;

public class NumberValue extends CssValue implements NumericNode {
    /**
     * One cache for the class, used by both factory methods.
     */
    private static ValueCache cache = new ValueCache();
    private Object value;

    // Whole numbers are stored as Integer or Long, fractional ones as Double.
    private NumberValue(double value) {
        // For example, 3.0 becomes Integer 3, 2.5 stays a Double, and 3e9 becomes a Long;
        // Integer.MAX_VALUE itself is not below the bound and also goes to Long.
        if (value == MathHelper.truncate(value)) {
            if (value < Integer.MAX_VALUE) {
                this.value = TypeHelper.box(Integer.valueOf((int)value));
            } else {
                this.value = TypeHelper.box(Long.valueOf((long)value));
            }
        } else {
            this.value = TypeHelper.box(Double.valueOf(value));
        }
    }

    private NumberValue(int value) {
        this.value = TypeHelper.box(value);
    }

    public static NumberValue fromDouble(double value) {
        return (NumberValue)cache.intern(new NumberValue(value));
    }

    public static NumberValue fromInt(int value) {
        return (NumberValue)cache.intern(new NumberValue(value));
    }

    public int getPrecedence() {
        return 0;
    }

    public double toDouble() {
        return ConvertHelper.toDouble(value);
    }

    public double toDouble(LayoutNodeInterface node) {
        return toDouble();
    }

    public int toInt() {
        return TypeHelper.cast(value, Integer.TYPE).intValue();
    }

    public int toInt(LayoutNodeInterface provider) {
        return toInt();
    }

    public boolean isNumeric() {
        return true;
    }

    @Override
    public Object boxedValue() {
        return value;
    }

    @Override
    public Object rawValue() {
        return value;
    }

    @Override
    public NumericNode asNumeric() {
        return this;
    }

    @Override
    public LengthValue toLength() {
        // Treats the number as pixels, e.g. 12 becomes a 12px length.
        return UnitFactory.ofUnit(toDouble(), "px");
    }

    @Override
    public Color2 evaluate(UserAgent userAgent) {
        return Color2.empty();
    }

    public void setIndex(int index) {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {

            return true;
        }

        NumberValue other = (NumberValue)TypeHelper.castOrNull(obj, NumberValue.class);
        if (other == null) {

            return false;
        }

        // Compares the boxed objects, so Integer 2 and Double 2.0 would differ; the constructor's
        // normalization keeps values built from whole doubles as integers to match.
        return ObjectComparer.equal(this.value, other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Doubles are formatted with the invariant culture so the decimal separator does not
        // follow the system locale; integer values print through CssValue.toString as
        // rawValue().toString().
        if (TypeHelper.isInstance(value, Double.class)) {

            return DoubleHelper.format(TypeHelper.cast(value, Double.TYPE).doubleValue(), CultureInfo2.invariant());
        }

        return super.toString();
    }

    public static class NumberConverter extends ValueConverter {
        public NumberConverter(int code) {
            super(code);
        }

        @Override
        public CssValue convert(CssValue value, ParseContext context, BorderStyle style) {
            // Numbers pass through unchanged and keywords are wrapped rather than converted.
            if (value instanceof NumberValue) {

                return value;
            }

            if (value instanceof KeywordValue) {

                return ValueWrapper.wrap(value);
            }

            Object boxedValue = value.boxedValue();
            if (boxedValue != null) {

                // Any other value with a boxed object is cast to double and rebuilt, so a whole
                // number comes back as an Integer-backed NumberValue.
                return NumberValue.fromDouble(TypeHelper.cast(boxedValue, Double.TYPE).doubleValue());
            }

            return convertDefault(value, context, style);
        }
    }

    public static class LengthConverter extends ValueConverter {
        public LengthConverter(int code) {
            super(code);
        }

        @Override
        public CssValue convert(CssValue value, ParseContext context, BorderStyle style) {
            if (value instanceof KeywordValue) {

                return ValueWrapper.wrap(value);
            }

            Object boxedValue = value.boxedValue();
            if (boxedValue != null) {
                // The boxed value is rounded, then passed through TypeHelper.clamp with 14, and a
                // result of 0 or below is raised to 1, so the stored size is at least 1.
                int size = TypeHelper.clamp(MathHelper.round(ConvertHelper.toNumber(boxedValue)), 14);
                if (size <= 0) {
                    size = 1;
                }
                return NumberValue.fromInt(size);
            }

            return convertDefault(value, context, style);
        }
    }
}
