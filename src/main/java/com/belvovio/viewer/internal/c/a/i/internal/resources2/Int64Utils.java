/*
 * Static helpers for `long` values: comparison, equality, hashing, and parsing and formatting.
 * `compare` ranks values as unsigned by first mapping each one through `toBigInteger`. Parsing
 * goes to `NumberParser` and formatting to `NumberFormatter`. The overloads without a provider use
 * `NumberFormatInfo2.getCurrentInfo()`. `tryParse` wraps the full `parse` overload and reports
 * failure as `false` instead of throwing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.calendars2.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.i.internal.mk.NumberFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.mk.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.enums.ValueType;

import java.math.BigInteger;

/**
 * This Utils class provides a set of useful static methods to
 * the Int64 structure.
 */
@ValueType
public final class Int64Utils {

    /**
     * This constant is the maximum valid value for this structure.
     */
    public static final long MAX_VALUE = -1;

    /**
     * This constant is the minimum valid value for this structure.
     */
    public static final long MIN_VALUE = 0;

    /**
     * Both values are widened to unsigned `BigInteger` form, so -1 ranks above 0 and
     * `Long.MIN_VALUE` ranks above `Long.MAX_VALUE`.
     */
    public static int compare(long a, long b) {
        return toBigInteger(a).compareTo(toBigInteger(b));
    }

    public static int compare(long i, Object value) {

        // A null argument sorts below every value. Any boxed type other than `Long`, such as
        // `Integer`, is rejected rather than converted.
        if (value == null) {
            return 1;
        }

        if (value.getClass() != Long.class) {
            throw new ArgumentException("Object must be of type Int64");
        }

        return compare(i, Convert2.toInt64(value));
    }

    public static boolean areEqual(long a, long b) {
        return a == b;
    }

    /**
     * Returns `false` for null or any type other than `Long`; it does not throw.
     */
    public static boolean areEqual(long l, Object another) {
        if (another == null || another.getClass() != Long.class) {
            return false;
        }

        return Convert2.toInt64(another) == l;
    }

    public static int hash(long l) {
        // XORs the low 32 bits with the high 32 bits. The arithmetic shift is harmless here
        // because the `int` cast keeps only bits 32 to 63.
        return (int) l ^ (int) (l >> 32);
    }

    public static int getTypeCode() {
        return 12;
    }

    /**
     * On a caught failure `result[0]` is left untouched, so callers should read it only after a
     * `true` return.
     */
    public static boolean tryParse(String s, int style, FormatProvider provider, long[] result) {
        try {
            result[0] = parse(s, style, provider);
            return true;
        }
        catch (com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Exception exception) {
            return false;
        }
        catch (OverflowException exception) {
            return false;
        }
    }

    public static boolean tryParse(String s, long[] result) {
        // Uses style 7 and the current culture's number format info.
        return tryParse(s, 7, NumberFormatInfo2.getCurrentInfo(), result);
    }

    public static long parse(String s) {
        return NumberParser.parse(s);
    }

    public static long parse(String s, FormatProvider fp) {
        return NumberParser.parse(s, fp);
    }

    public static long parse(String s, int style) {
        return NumberParser.parse(s, style);
    }

    public static long parse(String s, int style, FormatProvider fp) {
        return NumberParser.parse(s, style, fp);
    }

    public static String format(long i) {
        return NumberFormatter.format(null, i, NumberFormatInfo2.getCurrentInfo());
    }

    public static String format(long i, FormatProvider fp) {
        return NumberFormatter.format(null, i, fp);
    }

    public static String format(long i, String format) {
        return NumberFormatter.format(format, i, NumberFormatInfo2.getCurrentInfo());
    }

    public static String format(long i, String format, FormatProvider fp) {
        return NumberFormatter.format(format, i, fp);
    }

    public static BigInteger toBigInteger(long n) {
        BigInteger result;
        if (n >= 0) {
            result = BigInteger.valueOf(n);
        }
        else {
            // Maps a negative `n` to `n + 2^64`. For -1, `Long.MIN_VALUE - (-1)` is `-(2^63 - 1)`,
            // and 2^63 plus its absolute value gives 2^64 - 1. For `Long.MIN_VALUE` the difference
            // is 0, giving 2^63.
            result = BigInteger
                    .valueOf(Long.MAX_VALUE)
                    .add(BigInteger.ONE)
                    .add(BigInteger.valueOf(Long.MIN_VALUE - n).abs());
        }

        return result;
    }

    /**
     * Not instantiable; every member is static.
     */
    private Int64Utils() {
    }
}
