/*
 * Static numeric helpers for absolute value, min/max, sign, rounding, logarithms and trigonometry,
 * most of them thin wrappers over java.lang.Math with extra handling of NaN, infinities and
 * overflow. Rounding runs on two paths, one on doubles and one on BigNumber. The mode-taking
 * methods pick half-to-even with mode 0 or away-from-zero with mode 1. Rounding to a number of
 * digits converts the double to BigNumber, rounds there and converts back. The class holds no
 * state, so calls need no particular order.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.core.adapters.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.adapters.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.adapters.system.exceptions.ArithmeticException2;
import com.belvovio.viewer.internal.core.adapters.system.exceptions.OutOfRangeException;

public final class MathUtils {
    public static double absDouble(double value) {
        return value < 0.0 ? -value : value;
    }

    public static float absFloat(float value) {
        return value < 0.0f ? -value : value;
    }

    public static int absInt(int value) {
        // Negating Integer.MIN_VALUE overflows back to itself, so it is rejected instead of
        // returning a negative "absolute" value.
        if (value == Integer.MIN_VALUE) {
            throw new OutOfRangeException("Value is too small.");
        }

        return value < 0 ? -value : value;
    }

    public static long absLong(long value) {
        // Same guard as absInt, because negating Long.MIN_VALUE wraps to the same negative value.
        if (value == Long.MIN_VALUE) {
            throw new OutOfRangeException("Value is too small.");
        }

        return value < 0 ? -value : value;
    }

    public static double ceiling(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }

        // Ceiling is built from floor: 2.3 floors to 2.0, which differs, so the result is 3.0.
        // -2.3 floors to -3.0 and becomes -2.0, and whole numbers come back unchanged.
        double d = floor(value);
        if (d != value) {
            d++;
        }

        return d;
    }

    public static double floor(double value) {
        return Math.floor(value);
    }

    /**
     * Returns the truncated quotient and writes the remainder into rem[0], so rem needs at least
     * one element. The remainder takes the sign of a, for example -7, 2 gives -3 with rem[0] = -1,
     * and b = 0 throws ArithmeticException.
     */
    public static int divRem(int a, int b, int[] rem) {
        rem[0] = a % b;
        return a / b;
    }

    public static double logBase(double a, double newBase) {
        // Base 1 has a logarithm of zero, so NaN is returned instead of dividing by it.
        if (newBase == 1.0) {
            return Double.NaN;
        }

        double d = log(a) / log(newBase);
        // The comparison with 0.0 also matches -0.0, so a negative zero comes back as positive
        // 0.0.
        if (d == 0.0) {
            return 0.0;
        } else {
            return d;
        }
    }

    public static byte maxByte(byte val1, byte val2) {
        // Bytes are compared as unsigned 0..255 values, so (byte) -1, read as 255, beats (byte)
        // 100, but the signed byte itself is returned.
        int v1 = val1 & 255;
        int v2 = val2 & 255;
        return v1 > v2 ? val1 : val2;
    }

    public static double maxDouble(double val1, double val2) {
        // Any NaN argument yields NaN; without this check a NaN val1 would fail the > test and
        // val2 would be returned.
        if (DoubleHelper.isNaN(val1) || DoubleHelper.isNaN(val2)) {
            return Double.NaN;
        }

        return val1 > val2 ? val1 : val2;
    }

    public static float maxFloat(float val1, float val2) {
        if (FloatUtil.isNaN(val1) || FloatUtil.isNaN(val2)) {
            return Float.NaN;
        }

        return val1 > val2 ? val1 : val2;
    }

    public static int maxInt(int val1, int val2) {
        return val1 > val2 ? val1 : val2;
    }

    public static long maxLong(long val1, long val2) {
        return val1 > val2 ? val1 : val2;
    }

    public static short maxShort(short val1, short val2) {
        return val1 > val2 ? val1 : val2;
    }

    public static long maxUnsignedLong(long val1, long val2) {
        long u1 = val1 & 0xFFFFFFFFL;
        long u2 = val2 & 0xFFFFFFFFL;
        return u1 > u2 ? u1 : u2;
    }

    public static double minDouble(double val1, double val2) {
        if (DoubleHelper.isNaN(val1) || DoubleHelper.isNaN(val2)) {
            return Double.NaN;
        }

        return val1 < val2 ? val1 : val2;
    }

    public static float minFloat(float val1, float val2) {
        if (FloatUtil.isNaN(val1) || FloatUtil.isNaN(val2)) {
            return Float.NaN;
        }

        return val1 < val2 ? val1 : val2;
    }

    public static int minInt(int val1, int val2) {
        return val1 < val2 ? val1 : val2;
    }

    public static long minLong(long val1, long val2) {
        return val1 < val2 ? val1 : val2;
    }

    public static short minShort(short val1, short val2) {
        return val1 < val2 ? val1 : val2;
    }

    public static long minUnsignedLong(long val1, long val2) {
        long u1 = val1 & 0xFFFFFFFFL;
        long u2 = val2 & 0xFFFFFFFFL;
        return u1 < u2 ? u1 : u2;
    }

    /**
     * Splits the value into its floor d and a fraction frac in [0, 1), then rounds to the nearest
     * integer, sending ties to the even neighbour.
     */
    public static BigNumber roundHalfEvenDecimal(BigNumber dVal) {
        BigNumber d = BigNumber.floor(dVal);
        BigNumber frac = BigNumber.subtract(dVal, d);

        // Round up past the midpoint, or at the midpoint when the integer part is odd
        if (BigNumber.isEqual(frac, new BigNumber("0.5"))
                && BigNumber.isNotEqual(BigNumber.multiply(new BigNumber("2.0"),
                        BigNumber.subtract(BigNumber.divide(d, new BigNumber("2.0")),
                                BigNumber.floor(BigNumber.divide(d, new BigNumber("2.0"))))), new BigNumber("0.0"))
                || BigNumber.isGreaterThan(frac, new BigNumber("0.5"))) {
            // For 3.5, d = 3 and 3/2 - floor(3/2) = 0.5 is non-zero, so the result is 4. For 2.5
            // that difference is 0 and 2 is kept. For -2.5, d = -3 is odd, giving -2.
            d = BigNumber.increment(d);
        }

        return d;
    }

    public static BigNumber roundDecimalWithMode(BigNumber value, short mode) {
        // Only mode 0 (half to even) and mode 1 (away from zero) are accepted; any other value
        // throws, naming the mode through EnumHelper.
        if (((int) mode) != 0 && ((int) mode) != 1) {
            throw new ArgumentException2(StringUtil.concat("The value '", EnumHelper.getName(MidpointRounding.class, mode),
                    "' is not valid for this usage of the type MidpointRounding."), "mode");
        }

        if (((int) mode) == 0) {
            return roundHalfEvenDecimal(value);
        }

        return roundAwayFromZeroDecimal(value);
    }

    static BigNumber roundAwayFromZeroDecimal(BigNumber dec) {
        BigNumber d = BigNumber.floor(dec);
        BigNumber frac = BigNumber.subtract(dec, d);

        // Since frac is measured up from the floor, ties depend on sign. For d >= 0 exactly 0.5
        // moves up (2.5 to 3). For d < 0 frac must exceed 0.5, so -2.5 stays at its floor -3 while
        // -2.4 (d = -3, frac 0.6) becomes -2.
        if (BigNumber.isGreaterThanOrEqual(d, BigNumber.fromInt(0)) && BigNumber.isGreaterThanOrEqual(frac, new BigNumber("0" +
                ".5"))) {
            d = BigNumber.increment(d);
        } else if (BigNumber.isLessThan(d, BigNumber.fromInt(0)) && BigNumber.isGreaterThan(frac, new BigNumber
                ("0.5"))) {
            d = BigNumber.increment(d);
        }

        return d;
    }

    public static double roundHalfEven(double val) {
        if (Double.isInfinite(val) || Double.isNaN(val)) {
            return val;
        }

        if (val == 0.0) {
            return val;
        }

        double floor = floor(val);
        double ceiling = ceiling(val);
        
        // An exact tie is settled by the parity of the floor. 2.5 has floor 2, which is even,
        // giving 2.0. 3.5 has floor 3 with |3 % 2| = 1, giving 4.0. -2.5 has floor -3 with |-3 %
        // 2| = 1, giving -2.0.
        if (absDouble(ceiling - val) == absDouble(floor - val)) {
            if (absDouble(floor % 2) == 1) {
                return ceiling;
            } else {
                return floor;
            }
        } else if (absDouble(ceiling - val) > absDouble(floor - val)) {
            return floor;
        } else {
            return ceiling;
        }
    }

    public static double roundToDigits(double val, int digits) {
        if (Double.isInfinite(val) || Double.isNaN(val)) {
            return val;
        }

        // digits must lie in 0..15. Zero uses the double half-even path; other counts round
        // through BigNumber with mode 0.
        if (digits < 0 || digits > 15) {
            throw new ArgumentOutOfRangeException2("Value is too small or too big.");
        }

        if (digits == 0) {
            return roundHalfEven(val);
        }

        return roundDecimalToDigits(val, digits, (short) 0);
    }

    public static double roundWithMode(double value, short mode) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }

        if (((int) mode) != 0 && ((int) mode) != 1) {
            throw new ArgumentException2(StringUtil.concat("The value '", EnumHelper.getName(MidpointRounding.class, mode),
                    "' is not valid for this usage of the type MidpointRounding."), "mode");
        }

        if (((int) mode) == 0) {
            return roundHalfEven(value);
        }

        // Away-from-zero on doubles: 2.5 gives floor(3.0) = 3.0, -2.5 gives ceiling(-3.0) = -3.0,
        // and 2.4 gives floor(2.9) = 2.0.
        if (value > 0.0) {
            return floor(value + 0.5);
        }

        return ceiling(value - 0.5);
    }

    public static double roundToDigitsWithMode(double value, int digits, short mode) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }

        if (((int) mode) != 0 && ((int) mode) != 1) {
            throw new ArgumentException2(StringUtil.concat("The value '", EnumHelper.getName(MidpointRounding.class, mode),
                    "' is not valid for this usage of the type MidpointRounding."), "mode");
        }

        // Zero digits falls back to whole-number rounding in the chosen mode; any other digits
        // value goes to BigNumber.round with that mode.
        if (digits == 0) {
            return roundWithMode(value, mode);
        }

        return roundDecimalToDigits(value, digits, mode);
    }

    private static double roundDecimalToDigits(double value, int digits, short mode) {
        // Rounds on the decimal BigNumber value rather than the binary double, then converts the
        // rounded result back to double.
        BigNumber dec = BigNumber.fromDouble(value);
        BigNumber scaledDec;
        scaledDec = BigNumber.round(dec, digits, mode);
        value = BigNumber.toDouble(scaledDec);
        return value;
    }

    public static double truncate(double dVal) {
        if (Double.isInfinite(dVal) || Double.isNaN(dVal)) {
            return dVal;
        }

        // Positive values take the floor and negative values the ceiling, so both move toward
        // zero: 2.7 gives 2.0 and -2.7 gives -2.0. Zero passes through unchanged.
        if (dVal > 0.0) {
            return floor(dVal);
        }

        if (dVal < 0.0) {
            return ceiling(dVal);
        }

        return dVal;
    }

    public static int signDouble(double value) {
        // NaN has no sign, so it throws ArithmeticException2; -0.0 compares equal to 0.0 and gives
        // 0.
        if (DoubleHelper.isNaN(value)) {
            throw new ArithmeticException2("NAN");
        }

        return value > 0.0 ? 1 : (value == 0.0 ? 0 : -1);
    }

    public static int signFloat(float value) {
        if (FloatUtil.isNaN(value)) {
            throw new ArithmeticException2("NAN");
        }

        return value > 0.0f ? 1 : (value == 0.0f ? 0 : -1);
    }

    public static int signInt(int value) {
        return value > 0 ? 1 : (value == 0 ? 0 : -1);
    }

    public static double sin(double a) {
        return Math.sin(a);
    }

    public static double cos(double d) {
        return Math.cos(d);
    }

    public static double tan(double a) {
        return Math.tan(a);
    }

    public static double acos(double a) {
        return Math.acos(a);
    }

    public static double asin(double a) {
        return Math.asin(a);
    }

    public static double atan(double a) {
        return Math.atan(a);
    }

    public static double atan2(double a, double b) {
        return Math.atan2(a, b);
    }

    public static double exp(double d) {
        return Math.exp(d);
    }

    public static double log(double d) {
        return Math.log(d);
    }

    public static double log10(double d) {
        return Math.log10(d);
    }

    public static double pow(double a, double b) {
        // A NaN base always yields NaN, whereas Math.pow(NaN, 0) by itself returns 1.0.
        if (DoubleHelper.isNaN(a)) {
            return Double.NaN;
        }

        return Math.pow(a, b);
    }

    public static double sqrt(double a) {
        return Math.sqrt(a);
    }
}
