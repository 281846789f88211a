/*
 * Static numeric helpers for Decimal, double, float and the integer primitives, covering absolute
 * value, ceiling, floor, truncation, rounding, min, max, sign, division with remainder and
 * logarithms. Most double functions pass straight to java.lang.Math. The rounding, ceiling and
 * truncation helpers are built here from Floor and Ceiling, or from Decimal's floor, round and
 * comparison methods. The int, long, byte and short Abs overloads throw OverflowException for
 * their minimum value, and the double and float Max, Min and Sign check for NaN first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.sync.EnumBase;

public final class MathHelper {
    public static final double E = Math.E;

    public static final double PI = Math.PI;

    /**
     * Only negative values are negated; zero and positives come back as the same object.
     */
    public static Decimal Abs(Decimal decimal) {
        return Decimal.lessThan(decimal, Decimal.fromInt(0)) ? Decimal.negate(decimal) : decimal;
    }

    /**
     * Negative zero fails the < 0.0 test and comes back unchanged, as does NaN.
     */
    public static double Abs(double value) {
        return value < 0.0 ? -value : value;
    }

    public static float Abs(float value) {
        return value < 0.0f ? -value : value;
    }

    public static int Abs(int value) {
        // -(-2147483648) wraps back to itself in int arithmetic, so the minimum is rejected rather
        // than returned negative.
        if (value == -2147483648) {
            throw new OverflowException("Value is too small.");
        }
        return value < 0 ? -value : value;
    }

    public static long Abs(long value) {
        if (value == -9223372036854775808L) {
            throw new OverflowException("Value is too small.");
        }
        return value < 0 ? -value : value;
    }

    @Portable(enabled = false)
    public static byte Abs(byte value) {
        // Unary minus promotes to int, hence the cast back; -128 is rejected because 128 does not
        // fit in a byte.
        if (value == -128) {
            throw new OverflowException("Value is too small.");
        }
        return (byte) (value < 0 ? -value : value);
    }

    public static short Abs(short value) {
        if (value == -32768) {
            throw new OverflowException("Value is too small.");
        }
        return (short) (value < 0 ? -value : value);
    }

    public static Decimal Ceiling(Decimal decimal) {
        // A value with a fractional part is floored and then incremented, so 2.3 goes 2 then 3,
        // and -2.3 goes -3 then -2.
        Decimal d = Truncate2(decimal);
        if (Decimal.notEqual(d, decimal)) {
            d = Decimal.increment(d);
        }
        return d;
    }

    public static double Ceiling(double a) {
        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return a;
        }
        double c = Floor(a);
        // A whole number equals its floor and is kept; otherwise the floor is raised by one, so
        // -0.5 floors to -1 and becomes positive 0.0.
        if (c != a) {
            c++;
        }
        return c;
    }

    public static double Floor(double d) {
        return Math.floor(d);
    }

    public static long Multiply(int a, int b) {
        // Widening first keeps the product from overflowing: 65536 times 65536 gives 4294967296,
        // not the 0 of int arithmetic.
        return (long) a * (long) b;
    }

    /**
     * Returns the quotient and writes the remainder to c[0], which must exist. Java truncates
     * toward zero, so DivRem(-7, 2) returns -3 with c[0] = -1. A zero divisor throws
     * ArithmeticException in the % step, before c[0] is written.
     */
    public static int DivRem(int a, int b, int[] c) {
        c[0] = a % b;
        return a / b;
    }

    public static long DivRem(long a, long b, long[] c) {
        c[0] = a % b;
        return a / b;
    }

    public static double IEEERemainder(double x, double y) {
        if (y == 0.0) {
            return Double.NaN;
        }
        // Math.rint rounds halves to the even integer. With x 5 and y 2, rint(2.5) is 2 and
        // the remainder is 1.
        double a = x - (y * Math.rint(x / y));
        if (a == 0.0) {
            // a zero remainder is negative zero unless x is positive
            return x > 0.0 ? 0.0 : ByteConverter2.longBitsToDouble(Long.MIN_VALUE);
        }
        return a;
    }

    public static double LogBase(double a, double newBase) {
        // A base of 1 has log 0, which would make the division infinite or NaN, so NaN is returned
        // at once.
        if (newBase == 1.0) {
            return Double.NaN;
        }
        double an = Log(a) / Log(newBase);
        // Negative zero also equals 0.0, so this makes it positive: LogBase(1, 0.5) is 0 / -0.693
        // = -0.0 and comes back as 0.0.
        if (an == 0.0) {
            an = 0.0;
        }
        return an;
    }

    public static byte Max(byte b1, byte b2) {
        // Compares the bytes as unsigned 0..255 but returns the signed original, so Max((byte) -1,
        // (byte) 1) returns -1.
        return (b1 & 255) > (b2 & 255) ? b1 : b2;
    }

    public static Decimal Max(Decimal b1, Decimal b2) {
        return Decimal.greaterThan(b1, b2) ? b1 : b2;
    }

    public static double Max(double b1, double b2) {
        // Any comparison with NaN is false, so without this check Max(NaN, 1) would fall through
        // and return 1. When the operands compare equal, as 0.0 and -0.0 do, b2 is returned.
        if (DoubleUtil.isNaN(b1) || DoubleUtil.isNaN(b2)) {
            return Double.NaN;
        }
        return b1 > b2 ? b1 : b2;
    }

    public static float Max(float b1, float b2) {
        if (NumberParser.isNaN(b1) || NumberParser.isNaN(b2)) {
            return Float.NaN;
        }
        return b1 > b2 ? b1 : b2;
    }

    public static int Max(int b1, int b2) {
        return b1 > b2 ? b1 : b2;
    }

    public static long Max(long b1, long b2) {
        return b1 > b2 ? b1 : b2;
    }

    @Portable(enabled = false)
    public static byte Max2(byte b1, byte b2) {
        // Signed comparison: Max2((byte) -1, (byte) 1) returns 1.
        return b1 > b2 ? b1 : b2;
    }

    public static short Max(short b1, short b2) {
        return b1 > b2 ? b1 : b2;
    }

    @Portable(enabled = false)
    public static long MaxUnsigned(long l1, long l2) {
        // Only the low 32 bits count, and the masked value is returned: MaxUnsigned(-1L, 5L)
        // compares 4294967295 with 5 and returns 4294967295.
        return (l1 & 0xFFFFFFFFL) > (l2 & 0xFFFFFFFFL) ? l1 & 0xFFFFFFFFL : l2 & 0xFFFFFFFFL;
    }

    @Portable(enabled = false)
    public static long Max2(long b1, long b2) {
        return Int64Utils.compare(b1, b2) > 0 ? b1 : b2;
    }

    @Portable(enabled = false)
    public static int MaxUnsigned(int l1, int l2) {
        // Masks to the low 16 bits: MaxUnsigned(-1, 70000) compares 65535 with 4464 and returns
        // 65535.
        return (l1 & 0xFFFF) > (l2 & 0xFFFF) ? l1 & 0xFFFF : l2 & 0xFFFF;
    }

    public static byte Min(byte b1, byte b2) {
        return (b1 & 255) < (b2 & 255) ? b1 : b2;
    }

    public static Decimal Min(Decimal b1, Decimal b2) {
        return Decimal.lessThan(b1, b2) ? b1 : b2;
    }

    public static double Min(double b1, double b2) {
        // Same NaN rule as Max; without it Min(NaN, 1) would return 1.
        if (DoubleUtil.isNaN(b1) || DoubleUtil.isNaN(b2)) {
            return Double.NaN;
        }
        return b1 < b2 ? b1 : b2;
    }

    public static float Min(float b1, float b2) {
        if (NumberParser.isNaN(b1) || NumberParser.isNaN(b2)) {
            return Float.NaN;
        }
        return b1 < b2 ? b1 : b2;
    }

    public static int Min(int b1, int b2) {
        return b1 < b2 ? b1 : b2;
    }

    public static long Min(long b1, long b2) {
        return b1 < b2 ? b1 : b2;
    }

    @Portable(enabled = false)
    public static byte Min2(byte b1, byte b2) {
        return b1 < b2 ? b1 : b2;
    }

    public static short Min(short b1, short b2) {
        return b1 < b2 ? b1 : b2;
    }

    @Portable(enabled = false)
    public static long MinUnsigned(long l1, long l2) {
        return (l1 & 0xFFFFFFFFL) < (l2 & 0xFFFFFFFFL) ? l1 & 0xFFFFFFFFL : l2 & 0xFFFFFFFFL;
    }

    @Portable(enabled = false)
    public static long Min2(long b1, long b2) {
        return Int64Utils.compare(b1, b2) < 0 ? b1 : b2;
    }

    @Portable(enabled = false)
    public static int MinUnsigned(int l1, int l2) {
        return (l1 & 0xFFFF) < (l2 & 0xFFFF) ? l1 & 0xFFFF : l2 & 0xFFFF;
    }

    public static Decimal RoundToEven(Decimal value) {
        // For 2.5 the floor is 2, and 2 / 2 has no fraction, so 2 is returned. For 3.5, the
        // fraction of 3 / 2 is 0.5, doubled to 1, so the odd floor 3 becomes 4.
        Decimal a = Decimal.floor(value);
        Decimal b = Decimal.subtract(value, a);
        // rounds up when the fraction is above one half, or exactly one half with an odd floor
        if (!(Decimal.equal(b, new Decimal("0.5")) && Decimal.notEqual(Decimal.multiply(new Decimal("2.0"), Decimal.subtract(Decimal.divide(a, new Decimal("2.0")), Decimal.floor(Decimal.divide(a, new Decimal("2.0"))))), new Decimal("0.0"))) && !Decimal.greaterThan(b, new Decimal("0.5"))) {
            return a;
        }
        return Decimal.increment(a);
    }

    public static Decimal Round(Decimal value, int digit) {
        return Decimal.round(value, digit);
    }

    public static Decimal Round(Decimal value, short mode) {
        // mode 0 rounds to even, mode 1 rounds away from zero
        if (mode == 0 || mode == 1) {
            if (mode == 0) {
                return RoundToEven(value);
            }
            return RoundAwayFromZero(value);
        }
        // Any other mode throws, with the mode's name taken from EnumBase.getName on
        // MidpointRounding.
        throw new ArgumentException(StringHelper.concat(new String[]{"The value '", EnumBase.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
    }

    /**
     * Rounds to the nearest integer, sending exact halves away from zero. A floor of 2 with
     * fraction 0.5 (value 2.5) becomes 3. For -2.5 the floor -3 has fraction 0.5, which is not
     * above one half, so -3 stays. -2.3 has floor -3 with fraction 0.7 and becomes -2.
     */
    static Decimal RoundAwayFromZero(Decimal value) {
        Decimal a = Decimal.floor(value);
        Decimal b = Decimal.subtract(value, a);
        if (Decimal.greaterThanOrEqual(a, Decimal.fromInt(0)) && Decimal.greaterThanOrEqual(b, new Decimal("0.5"))) {
            a = Decimal.increment(a);
        } else if (Decimal.lessThan(a, Decimal.fromInt(0)) && Decimal.greaterThan(b, new Decimal("0.5"))) {
            a = Decimal.increment(a);
        }
        return a;
    }

    public static Decimal Round(Decimal value, int digit, short mode) {
        return Decimal.round(value, digit, mode);
    }

    public static double RoundToEven(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        // Zero is returned as given, so negative zero keeps its sign.
        if (value == 0.0) {
            return value;
        }
        double a = Floor(value);
        double b = Ceiling(value);
        if (a == b) {
            return a;
        }
        double c = Abs(b - value);
        double d = Abs(a - value);
        if (c == d) {
            // On a tie, an odd floor goes up and an even one stays: 2.5 gives 2 and 3.5 gives 4.
            // For -2.5 the floor -3 has remainder -1, whose absolute value is 1, so it returns -2.
            if (Abs(a % 2.0) == 1.0) {
                return b;
            }
            return a;
        }
        if (c > d) {
            return a;
        }
        return b;
    }

    public static double Round(double a, int digits) {
        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return a;
        }
        // 10^15 is the largest multiplier the loop below can build.
        if (digits < 0 || digits > 15) {
            throw new ArgumentOutOfRangeException("Value is too small or too big.");
        }
        // Zero digits uses RoundToEven, but other counts use Math.round, which sends halves toward
        // positive infinity. So Round(2.5, 0) is 2, while Round(1.25, 1) scales to 12.5, rounds to
        // 13 and gives 1.3.
        if (digits == 0) {
            return RoundToEven(a);
        }
        long n = 1;
        for (int i = 0; i < digits; i++) {
            n *= 10;
        }
        double scaled = a * n;
        // Beyond the long range the scaled value is already whole, so a has no digits to round.
        if (Math.abs(scaled) >= Long.MAX_VALUE) {
            return a;
        }
        return (double) (Math.round(scaled)) / n;
    }

    public static double Round(double a, short mode) {
        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return a;
        }
        if (!(mode == 0 || mode == 1)) {
            throw new ArgumentException(StringHelper.concat(new String[]{"The value '", EnumBase.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        }
        if (mode == 0) {
            return RoundToEven(a);
        }
        // Mode 1 shifts half a unit away from zero and cuts back: 2.5 becomes floor(3.0) = 3, -2.5
        // becomes ceiling(-3.0) = -3, and 2.4 becomes floor(2.9) = 2.
        if (a > 0.0) {
            return Floor(a + 0.5);
        }
        return Ceiling(a - 0.5);
    }

    public static double Round(double a, int digits, short mode) {
        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return a;
        }
        if (!(mode == 0 || mode == 1)) {
            throw new ArgumentException(StringHelper.concat(new String[]{"The value '", EnumBase.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        }
        if (digits == 0) {
            return Round(a, mode);
        }
        return RoundToDigits(a, digits, mode);
    }

    /**
     * Rounds in Decimal with the given digits and mode, then converts back to double.
     */
    private static double RoundToDigits(double a, int digits, short mode) {
        return Decimal.toDouble(Decimal.round(Decimal.fromDouble(a), digits, mode));
    }

    public static double Truncate(double d) {
        if (Double.isInfinite(d) || Double.isNaN(d)) {
            return d;
        }
        // Both branches move toward zero, so -2.7 becomes -2; any zero is returned as given.
        if (d > 0.0) {
            return Floor(d);
        }
        if (d < 0.0) {
            return Ceiling(d);
        }
        return d;
    }

    public static Decimal Truncate(Decimal d) {
        return Decimal.truncate(d);
    }

    /**
     * This floors through Decimal.floor, unlike Truncate(Decimal). Ceiling(Decimal) depends on it
     * being a floor for negative values.
     */
    public static Decimal Truncate2(Decimal value) {
        return Decimal.floor(value);
    }

    public static int Sign(Decimal value) {
        int d = 0;
        // The do-while(false) runs once: each break leaves it with d set, and reaching the end
        // means negative.
        do {
            if (Decimal.greaterThan(value, Decimal.fromInt(0))) {
                d = 1;
                break;
            }
            if (Decimal.equal(value, Decimal.fromInt(0))) {
                d = 0;
                break;
            }
            d = -1;
        } while (false);
        return d;
    }

    public static int Sign(double value) {
        // NaN has no sign and throws; negative zero equals 0 and gives 0.
        if (DoubleUtil.isNaN(value)) {
            throw new com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArithmeticException("NAN");
        }
        int d = 0;
        do {
            if (value > 0) {
                d = 1;
                break;
            }
            if (value == 0) {
                d = 0;
                break;
            }
            d = -1;
        } while (false);
        return d;
    }

    public static int Sign(float value) {
        if (NumberParser.isNaN(value)) {
            throw new com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArithmeticException("NAN");
        }
        int d = 0;
        do {
            if (value > 0) {
                d = 1;
                break;
            }
            if (value == 0) {
                d = 0;
                break;
            }
            d = -1;
        } while (false);
        return d;
    }

    public static int Sign(int value) {
        int d = 0;
        do {
            if (value > 0) {
                d = 1;
                break;
            }
            if (value == 0) {
                d = 0;
                break;
            }
            d = -1;
        } while (false);
        return d;
    }

    public static int Sign(long value) {
        int d = 0;
        do {
            if (value > 0) {
                d = 1;
                break;
            }
            if (value == 0) {
                d = 0;
                break;
            }
            d = -1;
        } while (false);
        return d;
    }

    @Portable(enabled = false)
    public static int Sign(byte value) {
        int d = 0;
        do {
            if (value > 0) {
                d = 1;
                break;
            }
            if (value == 0) {
                d = 0;
                break;
            }
            d = -1;
        } while (false);
        return d;
    }

    public static int Sign(short value) {
        int d = 0;
        do {
            if (value > 0) {
                d = 1;
                break;
            }
            if (value == 0) {
                d = 0;
                break;
            }
            d = -1;
        } while (false);
        return d;
    }

    /**
     * Apart from Pow, the helpers from here down pass straight to java.lang.Math and keep its NaN
     * and infinity results.
     */
    public static double Sin(double a) {
        return Math.sin(a);
    }

    public static double Cos(double d) {
        return Math.cos(d);
    }

    public static double Tan(double a) {
        return Math.tan(a);
    }

    public static double Sinh(double value) {
        return Math.sinh(value);
    }

    public static double Cosh(double value) {
        return Math.cosh(value);
    }

    public static double Tanh(double value) {
        return Math.tanh(value);
    }

    public static double Acos(double d) {
        return Math.acos(d);
    }

    public static double Asin(double d) {
        return Math.asin(d);
    }

    public static double Atan(double d) {
        return Math.atan(d);
    }

    public static double Atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static double Exp(double d) {
        return Math.exp(d);
    }

    public static double Log(double d) {
        return Math.log(d);
    }

    public static double Log10(double d) {
        return Math.log10(d);
    }

    public static double Pow(double x, double y) {
        // Math.pow(NaN, 0) is 1.0, so a NaN base is caught first and gives NaN.
        if (DoubleUtil.isNaN(x)) {
            return Double.NaN;
        }
        return Math.pow(x, y);
    }

    public static double Sqrt(double d) {
        return Math.sqrt(d);
    }
}
