/*
 * Static helpers for float values: constants, a total ordering, equality, tests for NaN and
 * infinity, and text conversion. Both compare overloads follow the same rules: NaN sorts below
 * every number and two NaNs compare as equal. equals likewise treats NaN as equal to NaN. Parsing
 * forwards to FloatParser and formatting to ByteFormatter, with the culture resolved through
 * CultureInfo2, and tryParse turns any parse exception into a false return.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo2;
import com.belvovio.viewer.internal.imaging.internal.arrays.ByteFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numbers.FloatParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.Serializable2;

@Serializable2
public final class FloatOps {
    /**
     * The negation of MaxValue, which is the most negative finite float.
     */
    public static final float MinValue = -3.4028235E38f;
    /**
     * The smallest positive float, a subnormal value, not the gap between 1 and the next float.
     */
    public static final float Epsilon = Float.MIN_VALUE;
    public static final float MaxValue = Float.MAX_VALUE;
    public static final float PositiveInfinity = 1.0f / 0.0f;
    public static final float NegativeInfinity = (-1.0f) / 0.0f;
    public static final float NaN = 0.0f / 0.0f;

    // NaN sorts before every other value; equal infinities compare as equal
    public static int compare(float value1, float value2) {
        // Matching infinities return 0 before the NaN tests run.
        if (isPositiveInfinity(value1) && isPositiveInfinity(value2)) {
            return 0;
        }
        if (isNegativeInfinity(value1) && isNegativeInfinity(value2)) {
            return 0;
        }
        // These branches fix the place of NaN: compare(NaN, 1f) returns -1, compare(1f, NaN)
        // returns 1 and compare(NaN, NaN) returns 0, where the plain operators would report
        // neither greater nor less.
        if (isNaN(value2)) {
            return isNaN(value1) ? 0 : 1;
        } else if (isNaN(value1) && !isNaN(value2)) {
            return -1;
        } else {
            // Past the NaN tests both values are ordered numbers, so the operators decide; 0.0f
            // and -0.0f compare as 0 here.
            if (value1 > value2) {
                return 1;
            }
            if (value1 < value2) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Matches compare(float, float) after unboxing. A null argument ranks below every float, and
     * any object that is not a Float throws ArgumentException.
     */
    public static int compare(float value1, Object value2) {
        if (value2 == null) {
            return 1;
        }
        if (value2.getClass() == Float.class) {
            float value = Base64Codec.toFloat(value2);
            if (isPositiveInfinity(value1) && isPositiveInfinity(value)) {
                return 0;
            }
            if (isNegativeInfinity(value1) && isNegativeInfinity(value)) {
                return 0;
            }
            if (isNaN(value)) {
                return isNaN(value1) ? 0 : 1;
            } else if (isNaN(value1) && !isNaN(value)) {
                return -1;
            } else {
                if (value1 > value) {
                    return 1;
                }
                if (value1 < value) {
                    return -1;
                }
                return 0;
            }
        }
        throw new ArgumentException("Value is not a System.Single");
    }

    public static boolean equals(float a, float b) {
        // == alone is false for NaN, so the extra test makes equals(NaN, NaN) true, which keeps it
        // consistent with compare; 0.0f and -0.0f also count as equal.
        return b == a || (isNaN(b) && isNaN(a));
    }

    public static boolean equals(float a, Object value) {
        if (value == null || value.getClass() != Float.class) {
            return false;
        }
        return equals(a, Base64Codec.toFloat(value));
    }

    /**
     * floatToIntBits maps every NaN to one canonical bit pattern, so all NaNs give the same bits.
     */
    public static int getBits(float value) {
        return Float.floatToIntBits(value);
    }

    public static int getTypeCode() {
        return 13;
    }

    public static boolean isInfinity(float value) {
        return value == Float.POSITIVE_INFINITY || value == Float.NEGATIVE_INFINITY;
    }

    public static boolean isNaN(float value) {
        // Widening to double keeps NaN as NaN, so the double test gives the same answer.
        return Double.isNaN(value);
    }

    public static boolean isNegativeInfinity(float value) {
        return value == Float.NEGATIVE_INFINITY;
    }

    public static boolean isPositiveInfinity(float value) {
        return value == Float.POSITIVE_INFINITY;
    }

    public static float parse(String value) {
        return FloatParser.parse(value);
    }

    public static float parse(String value, int numberStyle) {
        return FloatParser.parse(value, numberStyle);
    }

    public static float parse(String value, ConversionOptions conversionOptions) {
        return FloatParser.parse(value, conversionOptions);
    }

    public static float parse(String value, int numberStyle, ConversionOptions conversionOptions) {
        return FloatParser.parse(value, numberStyle, conversionOptions);
    }

    public static String toText(float value) {
        // Uses the "G" specifier, whereas the ConversionOptions overload below passes null.
        return ByteFormatter.format("G", value, CultureInfo2.getDefaultCulture());
    }

    public static String format(float value, ConversionOptions conversionOptions) {
        return ByteFormatter.format(null, value, CultureInfo2.getCulture(conversionOptions));
    }

    public static String format(float value, String formatSpecifier) {
        return ByteFormatter.format(formatSpecifier, value, CultureInfo2.getDefaultCulture());
    }

    public static String format(float value, String formatSpecifier, ConversionOptions provider) {
        return ByteFormatter.format(formatSpecifier, value, CultureInfo2.getCulture(provider));
    }

    /**
     * result must hold at least one element. It gets the parsed value, or 0.0f when parse throws
     * anything.
     */
    public static boolean tryParse(String s, int styles, ConversionOptions provider, float[] result) {
        try {
            result[0] = parse(s, styles, provider);
            return true;
        } catch (Exception e) {
            result[0] = 0.0f;
            return false;
        }
    }

    public static boolean tryParse(String value, float[] result) {
        // Delegates with the fixed style value 231 and the default culture.
        return tryParse(value, 231, CultureInfo2.getDefaultCulture(), result);
    }
}
