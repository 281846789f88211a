/*
 * Numeric helpers for doubles, floats, integer types and the project's Decimal type: absolute
 * value, ceiling, floor, min, max, sign and several rounding modes. The int and long abs overloads
 * throw OverflowException2 where negation cannot be represented, and the floating-point min and
 * max return NaN if either argument is NaN. Double rounding either works directly on floor and
 * ceiling values or converts through Decimal. For Decimal rounding, mode 0 selects
 * roundHalfEvenDecimal and mode 1 selects roundHalfUp.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.c.a.e.c.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.e.c.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.e.c.b.OverflowException2;

public final class MathUtils
{
    /**
     * -0.0 < 0.0 is false, so negative zero is returned unchanged; NaN also passes through
     * unchanged.
     */
    public static double abs(final double value) {
        return (value < 0.0) ? (-value) : value;
    }
    
    public static float abs(final float value) {
        return (value < 0.0f) ? (-value) : value;
    }
    
    public static int abs(final int value) {
        // -Integer.MIN_VALUE overflows back to Integer.MIN_VALUE, so that one input is rejected
        // instead of yielding a negative result.
        if (value == Integer.MIN_VALUE) {
            throw new OverflowException2("Value is too small.");
        }
        return (value < 0) ? (-value) : value;
    }
    
    public static long abs(final long value) {
        if (value == Long.MIN_VALUE) {
            throw new OverflowException2("Value is too small.");
        }
        return (value < 0L) ? (-value) : value;
    }
    
    /**
     * Truncates and, if anything was cut off, passes the result through Decimal.increment. For 2.3
     * the truncated 2 differs from the input and is incremented, while 4.0 comes back as it is.
     */
    public static Decimal ceilingDecimal(final Decimal value) {
        Decimal result = truncate(value);
        if (Decimal.notEquals(result, value)) {
            result = Decimal.increment(result);
        }
        return result;
    }
    
    /**
     * Infinities and NaN are returned as they are. Otherwise the result is the floor, plus one
     * unless the value is already whole, so 2.3 gives 3.0 and -2.3 gives -3.0 + 1 = -2.0.
     */
    public static double ceiling(final double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        double result = floor(value);
        if (result != value) {
            ++result;
        }
        return result;
    }
    
    public static double floor(final double value) {
        return Math.floor(value);
    }
    
    /**
     * Returns the quotient and stores the remainder in r[0], both using Java's truncating
     * division: a = -7, b = 2 gives -3 with r[0] = -1. A zero divisor raises ArithmeticException
     * at the % before r[0] is written.
     */
    public static int divRem(final int a, final int b, final int[] r) {
        r[0] = a % b;
        return a / b;
    }
    
    /**
     * Bytes are compared as unsigned 0..255 values, so (byte) 0xC8, which is -56 signed and 200
     * unsigned, beats 100. Ties return val2.
     */
    public static byte max(final byte val1, final byte val2) {
        final int ui1 = val1 & 0xFF;
        final int ui2 = val2 & 0xFF;
        return (ui1 > ui2) ? val1 : val2;
    }
    
    /**
     * NaN in either argument yields NaN; a plain > comparison would not do this, because it is
     * false for NaN.
     */
    public static double max(final double val1, final double val2) {
        if (NumberFormatter.isNaN(val1) || NumberFormatter.isNaN(val2)) {
            return Double.NaN;
        }
        return (val1 > val2) ? val1 : val2;
    }
    
    public static float max(final float val1, final float val2) {
        if (SingleHelper.isNaN(val1) || SingleHelper.isNaN(val2)) {
            return Float.NaN;
        }
        return (val1 > val2) ? val1 : val2;
    }
    
    public static int max(final int val1, final int val2) {
        return (val1 > val2) ? val1 : val2;
    }
    
    public static long max(final long val1, final long val2) {
        return (val1 > val2) ? val1 : val2;
    }
    
    public static short max(final short val1, final short val2) {
        return (val1 > val2) ? val1 : val2;
    }
    
    public static double min(final double val1, final double val2) {
        if (NumberFormatter.isNaN(val1) || NumberFormatter.isNaN(val2)) {
            return Double.NaN;
        }
        return (val1 < val2) ? val1 : val2;
    }
    
    public static float min(final float val1, final float val2) {
        if (SingleHelper.isNaN(val1) || SingleHelper.isNaN(val2)) {
            return Float.NaN;
        }
        return (val1 < val2) ? val1 : val2;
    }
    
    public static int min(final int val1, final int val2) {
        return (val1 < val2) ? val1 : val2;
    }
    
    public static long min(final long val1, final long val2) {
        return (val1 < val2) ? val1 : val2;
    }
    
    /**
     * Rounds to a whole Decimal, half to even. The fraction d is compared with 0.5, and at exactly
     * 0.5 the truncated part is tested for oddness by checking whether 2 * (result / 2 -
     * truncate(result / 2)) is non-zero. For 2.5 that term is 0, so 2 is kept; for 3.5 it is 2 *
     * (1.5 - 1) = 1, so 3 is incremented. Fractions above 0.5 are always incremented.
     */
    public static Decimal roundHalfEvenDecimal(final Decimal x) {
        Decimal result = Decimal.truncate(x);
        final Decimal d = Decimal.minus(x, result);
        if ((Decimal.equalsOp(d, new Decimal("0.5")) && Decimal.notEquals(Decimal.multiply(new Decimal("2.0"), Decimal.minus(Decimal.divide(result, new Decimal("2.0")), Decimal.truncate(Decimal.divide(result, new Decimal("2.0"))))), new Decimal("0.0"))) || Decimal.greaterThan(d, new Decimal("0.5"))) {
            result = Decimal.increment(result);
        }
        return result;
    }
    
    /**
     * Only modes 0 and 1 are accepted. The error message names the rejected mode through
     * EnumDefinitions on MidpointRounding.
     */
    public static Decimal round(final Decimal x, final short mode) {
        if (mode != 0 && mode != 1) {
            throw new ArgumentException2(com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.concatStrings(new String[] { "The value '", EnumDefinitions.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding." }), "mode");
        }
        if (mode == 0) {
            return roundHalfEvenDecimal(x);
        }
        return roundHalfUp(x);
    }
    
    /**
     * When the truncated part is zero or positive, a fraction of 0.5 or more is incremented, so
     * 2.5 goes up. When the truncated part is negative, the second branch requires the fraction to
     * be strictly greater than 0.5.
     */
    static Decimal roundHalfUp(final Decimal x) {
        Decimal result = Decimal.truncate(x);
        final Decimal d = Decimal.minus(x, result);
        if (Decimal.greaterOrEqual(result, Decimal.fromInt32(0)) && Decimal.greaterOrEqual(d, new Decimal("0.5"))) {
            result = Decimal.increment(result);
        }
        else if (Decimal.lessThan(result, Decimal.fromInt32(0)) && Decimal.greaterThan(d, new Decimal("0.5"))) {
            result = Decimal.increment(result);
        }
        return result;
    }
    
    public static Decimal truncate(final Decimal d) {
        return Decimal.truncate(d);
    }
    
    public static int sign(final int x) {
        if (x > 0) {
            return 1;
        }
        return (x == 0) ? 0 : -1;
    }
    
    public static double atan2(final double y, final double x) {
        return Math.atan2(y, x);
    }
    
    /**
     * Math.pow(NaN, 0) returns 1.0, so this check makes a NaN base give NaN for every exponent.
     */
    public static double pow(final double x, final double y) {
        if (NumberFormatter.isNaN(x)) {
            return Double.NaN;
        }
        return Math.pow(x, y);
    }
    
    public static double sqrt(final double d) {
        return Math.sqrt(d);
    }
    
    /**
     * Rounds to the nearest whole number and picks the even one on a tie. For 2.5 the floor 2 and
     * ceiling 3 are equally far, and 2 % 2 is 0, so 2.0 is kept; for 3.5 the floor is odd and 4.0
     * is returned. The abs around floorValue % 2.0 is needed because Java's % keeps the dividend's
     * sign: for -2.5 the floor -3 gives -1, abs makes it 1, and -2.0 is chosen.
     */
    public static double roundHalfEven(final double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        // Zero returns itself, which keeps the sign of -0.0.
        if (value == 0.0) {
            return value;
        }
        final double floorValue = floor(value);
        final double ceilingValue = ceiling(value);
        if (abs(ceilingValue - value) == abs(floorValue - value)) {
            return (abs(floorValue % 2.0) == 1.0) ? ceilingValue : floorValue;
        }
        return (abs(ceilingValue - value) > abs(floorValue - value)) ? floorValue : ceilingValue;
    }
    
    /**
     * digits must lie in 0..15. Zero digits use roundHalfEven directly; any other count goes
     * through Decimal with mode 0, the value that round(Decimal, short) maps to half-to-even.
     */
    public static double round(final double value, final int digits) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        if (digits < 0 || digits > 15) {
            throw new ArgumentOutOfRangeException2("Value is too small or too big.");
        }
        if (digits == 0) {
            return roundHalfEven(value);
        }
        return roundWithMode(value, digits, (short)0);
    }
    
    private static double roundWithMode(final double value, final int digits, final short mode) {
        return Decimal.toDouble(Decimal.roundTo(Decimal.fromDouble(value), digits, mode));
    }
}
