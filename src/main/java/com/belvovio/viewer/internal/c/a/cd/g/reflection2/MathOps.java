/*
 * Static numeric helpers: absolute value, minimum, maximum and sign for primitive types, several
 * rounding modes for double and DecimalValue, and thin forwards to java.lang.Math. The short mode
 * argument of the round methods accepts only 0 and 1. Mode 0 sends ties to the even neighbour,
 * through roundHalfEven for doubles and through the method named log for DecimalValue, and mode 1
 * sends ties away from zero. Any other mode raises ArgumentException2 with a message built by
 * EnumBase.getName on MidpointRounding. round(double, int, short) with nonzero digits hands the
 * work to DecimalValue.round, while round(double, int) scales by a power of ten and uses
 * Math.round.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.ArithmeticOverflowException;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;

public final class MathOps {
    /**
     * Negates only values below zero, so -0.0 and NaN come back unchanged; the float overload
     * works the same way.
     */
    public static double abs(double value) {
        return value < 0.0 ? -value : value;
    }

    public static float abs(float value) {
        return value < 0.0F ? -value : value;
    }

    /**
     * Integer.MIN_VALUE has no positive counterpart in int, so it raises OverflowException2
     * instead of coming back negative; the long and short overloads do the same.
     */
    public static int abs(int value) {
        if (value != Integer.MIN_VALUE) {
            return value < 0 ? -value : value;
        }
        throw new OverflowException2("Value is too small.");
    }

    public static long abs(long value) {
        if (value != Long.MIN_VALUE) {
            return value < 0 ? -value : value;
        }
        throw new OverflowException2("Value is too small.");
    }

    public static short abs(short value) {
        if (value != Short.MIN_VALUE) {
            // For a negative value, ~(value - 1) equals -value in two's complement: for -5, value
            // - 1 is -6 and ~(-6) is 5.
            return value < 0 ? (short) (~(value - 1)) : value;
        }
        throw new OverflowException2("Value is too small.");
    }

    // Rounds the decimal up to the next whole number (ceiling).
    public static DecimalValue round(DecimalValue decimalValue) {
        // Built from floor: a value that is not whole has its floor incremented, so 2.3 gives 3
        // and -2.7 gives -2.
        DecimalValue floor = floor(decimalValue);
        return DecimalValue.isNotEqual(floor, decimalValue) ? DecimalValue.increment(floor) : floor;
    }

    /**
     * Infinity and NaN pass straight through. Otherwise a value with a fraction gets its floor
     * plus one, so -1.5 gives -1.0 while 3.0 stays 3.0.
     */
    public static double ceiling(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        double floor = floor(value);
        return floor != value ? floor + 1.0 : floor;
    }

    public static double floor(double value) {
        return Math.floor(value);
    }

    /**
     * Returns the truncated quotient and writes the remainder, which takes the dividend's sign,
     * into remainder[0]: -7 and 2 give -3 with remainder -1. A zero divisor throws
     * ArithmeticException on the remainder step.
     */
    public static int divRem(int dividend, int divisor, int[] remainder) {
        remainder[0] = dividend % divisor;
        return dividend / divisor;
    }

    /**
     * Change-of-base logarithm through the natural log: value 8 with base 2 gives 3. Base 1
     * returns NaN directly because ln 1 is 0, and the final test turns a -0.0 quotient into 0.0.
     */
    public static double logBase(double value, double newBase) {
        if (newBase == 1.0) {
            return Double.NaN;
        }
        double log = log(value) / log(newBase);
        return log == 0.0 ? 0.0 : log;
    }

    /**
     * Compares the bytes as unsigned values from 0 to 255 but returns the original byte, so (byte)
     * -1, read as 255, beats 100.
     */
    public static byte max(byte val1, byte val2) {
        return (val1 & 255) > (val2 & 255) ? val1 : val2;
    }

    /**
     * NaN in either argument gives NaN; otherwise the larger value wins, and a tie returns val2.
     * The float overload and both min overloads follow the same pattern.
     */
    public static double max(double val1, double val2) {
        if (DoubleUtils.isNaN(val1) || DoubleUtils.isNaN(val2)) {
            return Double.NaN;
        }
        return val1 > val2 ? val1 : val2;
    }

    public static float max(float val1, float val2) {
        if (FloatUtils.isNaN(val1) || FloatUtils.isNaN(val2)) {
            return Float.NaN;
        }
        return val1 > val2 ? val1 : val2;
    }

    public static int max(int val1, int val2) {
        return val1 > val2 ? val1 : val2;
    }

    public static long max(long val1, long val2) {
        return val1 > val2 ? val1 : val2;
    }

    public static short max(short val1, short val2) {
        return val1 > val2 ? val1 : val2;
    }

    /**
     * Keeps only the low 32 bits of each argument, compares them as unsigned and returns the
     * masked value, so -1L becomes 4294967295 and beats 7.
     */
    public static long maxUnsigned(long val1, long val2) {
        long unsigned1 = val1 & 4294967295L;
        long unsigned2 = val2 & 4294967295L;
        return unsigned1 > unsigned2 ? unsigned1 : unsigned2;
    }

    /**
     * Chooses by UInt64Helper.compare and returns the chosen argument itself, without masking.
     */
    public static long max2(long val1, long val2) {
        return UInt64Helper.compare(val1, val2) > 0 ? val1 : val2;
    }

    /**
     * Compares only the low 16 bits of each int as unsigned and returns the masked value, so -1
     * becomes 65535.
     */
    public static int maxUnsigned(int val1, int val2) {
        int unsigned1 = val1 & 65535;
        int unsigned2 = val2 & 65535;
        return unsigned1 > unsigned2 ? unsigned1 : unsigned2;
    }

    /**
     * Unsigned comparison as in the byte max, so 100 is smaller than (byte) -1.
     */
    public static byte min(byte val1, byte val2) {
        return (val1 & 255) < (val2 & 255) ? val1 : val2;
    }

    public static double min(double val1, double val2) {
        if (DoubleUtils.isNaN(val1) || DoubleUtils.isNaN(val2)) {
            return Double.NaN;
        }
        return val1 < val2 ? val1 : val2;
    }

    public static float min(float val1, float val2) {
        if (FloatUtils.isNaN(val1) || FloatUtils.isNaN(val2)) {
            return Float.NaN;
        }
        return val1 < val2 ? val1 : val2;
    }

    public static int min(int val1, int val2) {
        return val1 < val2 ? val1 : val2;
    }

    public static long min(long val1, long val2) {
        return val1 < val2 ? val1 : val2;
    }

    /**
     * Low-32-bit unsigned minimum, returning the masked value, as in the long maxUnsigned.
     */
    public static long minUnsigned(long val1, long val2) {
        long unsigned1 = val1 & 4294967295L;
        long unsigned2 = val2 & 4294967295L;
        return unsigned1 < unsigned2 ? unsigned1 : unsigned2;
    }

    /**
     * Low-16-bit unsigned minimum, returning the masked value.
     */
    public static int minUnsigned(int val1, int val2) {
        int unsigned1 = val1 & 65535;
        int unsigned2 = val2 & 65535;
        return unsigned1 < unsigned2 ? unsigned1 : unsigned2;
    }

    // Rounds the decimal to the nearest whole number, ties to even.
    public static DecimalValue log(DecimalValue decimalValue) {
        // The tie test checks whether whole is odd by seeing whether whole/2 minus its floor is
        // nonzero. For 2.5, whole is 2 and 1 - 1 = 0, so 2 is kept; for 3.5, whole is 3 and 1.5 -
        // 1 = 0.5, so 4 is returned. Any fraction above 0.5 moves up to whole + 1.
        DecimalValue whole = DecimalValue.floor(decimalValue);
        DecimalValue fraction = DecimalValue.subtract(decimalValue, whole);
        return (DecimalValue.isEqual(fraction, new DecimalValue("0.5")) && DecimalValue.isNotEqual(DecimalValue.multiply(new DecimalValue("2.0"), DecimalValue.subtract(DecimalValue.divide(whole, new DecimalValue("2.0")), DecimalValue.floor(DecimalValue.divide(whole, new DecimalValue("2.0"))))), new DecimalValue("0.0")) || DecimalValue.isGreaterThan(fraction, new DecimalValue("0.5"))) ? DecimalValue.increment(whole) : whole;
    }

    /**
     * Mode 0 goes to log, the ties-to-even routine, and mode 1 goes to roundHalfAway; any other
     * mode throws ArgumentException2 naming the mode parameter.
     */
    public static DecimalValue round(DecimalValue decimalValue, short mode) {
        if (mode == 0 || mode == 1) {
            return mode == 0 ? log(decimalValue) : roundHalfAway(decimalValue);
        }
        throw new ArgumentException2(Strings.concat(new String[]{"The value '", EnumBase.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
    }

    /**
     * Rounds to a whole number with ties away from zero, working from floor and fraction. With a
     * non-negative floor, a fraction of exactly 0.5 rounds up, so 2.5 gives 3. With a negative
     * floor, only a fraction above 0.5 moves up, because the floor already lies farther from zero:
     * -2.5 has floor -3 and fraction 0.5 and stays -3, while -2.4 has fraction 0.6 and becomes -2.
     */
    static DecimalValue roundHalfAway(DecimalValue decimalValue) {
        DecimalValue whole = DecimalValue.floor(decimalValue);
        DecimalValue fraction = DecimalValue.subtract(decimalValue, whole);
        if (DecimalValue.isGreaterThanOrEqual(whole, DecimalValue.ofInt32(0)) && DecimalValue.isGreaterThanOrEqual(fraction, new DecimalValue("0.5"))) {
            whole = DecimalValue.increment(whole);
        } else if (DecimalValue.isLessThan(whole, DecimalValue.ofInt32(0)) && DecimalValue.isGreaterThan(fraction, new DecimalValue("0.5"))) {
            whole = DecimalValue.increment(whole);
        }
        return whole;
    }

    /**
     * Rounds to the nearest whole number, with ties going to the even neighbour. Infinity, NaN,
     * zero and values that are already whole (where floor equals ceiling) return unchanged. On a
     * tie, an odd floor picks the ceiling: 2.5 gives 2, 3.5 gives 4, and -1.5 gives -2.
     */
    public static double roundHalfEven(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        if (value == 0.0) {
            return value;
        }
        double floor = floor(value);
        double ceiling = ceiling(value);
        if (floor == ceiling) {
            return floor;
        }
        double abs = abs(ceiling - value);
        double abs2 = abs(floor - value);
        if (abs == abs2) {
            return abs(floor % 2.0d) == 1.0 ? ceiling : floor;
        }
        return abs > abs2 ? floor : ceiling;
    }

    /**
     * Rounds to digits decimal places by scaling by 10^digits, applying Math.round and dividing
     * back; digits must be 0 to 15, and 0 uses roundHalfEven instead. Math.round sends halves
     * toward positive infinity, so 1.25 at one digit scales to 12.5, rounds to 13 and returns 1.3.
     */
    public static double round(double value, int digits) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        if (digits < 0 || digits > 15) {
            throw new ArgumentOutOfRangeException2("Value is too small or too big.");
        }
        if (digits == 0) {
            return roundHalfEven(value);
        }
        // factor is 10^digits built by repeated multiplication; at most 15 digits keeps it at
        // 10^15, well inside long.
        long factor = 1;
        for (int step = 0; step < digits; step++) {
            factor *= 10;
        }
        double scaled = value * factor;
        // Beyond the long range the scaled value is already whole, so value has no digits to round.
        if (Math.abs(scaled) >= Long.MAX_VALUE) {
            return value;
        }
        return (double) Math.round(scaled) / factor;
    }

    public static double round(double value, short mode) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        if (mode == 0 || mode == 1) {
            // Mode 1 adds or subtracts 0.5 and then takes floor or ceiling, which sends ties away
            // from zero: 2.5 becomes floor(3.0) = 3, and -2.5 becomes ceiling(-3.0) = -3. Zero
            // takes the ceiling branch and gives 0.
            return mode == 0 ? roundHalfEven(value) : value > 0.0 ? floor(value + 0.5) : ceiling(value - 0.5);
        }
        throw new ArgumentException2(Strings.concat(new String[]{"The value '", EnumBase.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
    }

    /**
     * Checks mode before looking at digits. Zero digits reuse the whole-number round(value, mode);
     * any other count converts to DecimalValue and back through roundDecimal.
     */
    public static double round(double value, int digits, short mode) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        if (mode != 0 && mode != 1) {
            throw new ArgumentException2(Strings.concat(new String[]{"The value '", EnumBase.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        }
        if (digits == 0) {
            return round(value, mode);
        }
        return roundDecimal(value, digits, mode);
    }

    private static double roundDecimal(double value, int digits, short mode) {
        return DecimalValue.toDouble(DecimalValue.round(DecimalValue.ofDouble(value), digits, mode));
    }

    /**
     * Drops the fraction toward zero, using floor for positive values and ceiling for negative
     * ones, so -2.7 gives -2.0; zero, infinity and NaN return unchanged.
     */
    public static double truncate(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        if (value > 0.0) {
            return floor(value);
        }
        return value < 0.0 ? ceiling(value) : value;
    }

    public static DecimalValue truncate(DecimalValue decimalValue) {
        return DecimalValue.truncate(decimalValue);
    }

    public static DecimalValue floor(DecimalValue decimalValue) {
        return DecimalValue.floor(decimalValue);
    }

    /**
     * Returns 1, 0 or -1. NaN throws ArithmeticOverflowException, and -0.0 equals 0.0 here, so it
     * gives 0; the float overload matches.
     */
    public static int sign(double value) {
        if (DoubleUtils.isNaN(value)) {
            throw new ArithmeticOverflowException("NAN");
        }
        if (value > 0.0) {
            return 1;
        }
        return value == 0.0 ? 0 : -1;
    }

    public static int sign(float value) {
        if (FloatUtils.isNaN(value)) {
            throw new ArithmeticOverflowException("NAN");
        }
        if (value > 0.0F) {
            return 1;
        }
        return value == 0.0F ? 0 : -1;
    }

    public static int sign(int value) {
        if (value > 0) {
            return 1;
        }
        return value == 0 ? 0 : -1;
    }

    public static int sign(long value) {
        if (value > 0) {
            return 1;
        }
        return value == 0 ? 0 : -1;
    }

    /**
     * These trigonometric methods, and the exp, log, log10 and sqrt methods below, forward
     * directly to java.lang.Math with no checks of their own.
     */
    public static double sin(double value) {
        return Math.sin(value);
    }

    public static double cos(double value) {
        return Math.cos(value);
    }

    public static double tan(double value) {
        return Math.tan(value);
    }

    public static double acos(double value) {
        return Math.acos(value);
    }

    public static double asin(double value) {
        return Math.asin(value);
    }

    public static double atan(double value) {
        return Math.atan(value);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static double exp(double value) {
        return Math.exp(value);
    }

    public static double log(double value) {
        return Math.log(value);
    }

    public static double log10(double value) {
        return Math.log10(value);
    }

    /**
     * A NaN base returns NaN before Math.pow runs, so even a zero exponent, for which Math.pow
     * gives 1.0, yields NaN here.
     */
    public static double pow(double x, double y) {
        if (DoubleUtils.isNaN(x)) {
            return Double.NaN;
        }
        return Math.pow(x, y);
    }

    public static double sqrt(double value) {
        return Math.sqrt(value);
    }
}
