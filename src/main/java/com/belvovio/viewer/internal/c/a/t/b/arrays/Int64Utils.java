/*
 * Static helpers for long values. Comparison goes through BigInteger, parsing and formatting are
 * delegated to Bounds and NumberFormatter, and tryParse turns certain parse failures into a false
 * result.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.common.runtime.dotnet.system.numbers.Bounds;
import com.belvovio.viewer.internal.common.runtime.dotnet.system.numbers.NumberFormatter;

import java.math.BigInteger;

public final class Int64Utils {
    public static int compare(long a, long b) {
        // Both values pass through toBigInteger, so they are ordered by their unsigned bit
        // patterns: -1 compares greater than Long.MAX_VALUE.
        return toBigInteger(a).compareTo(toBigInteger(b));
    }

    public static int compare(long a, Object b) {
        // A null b counts as smaller than any value; b must be a Long, and other number types such
        // as Integer throw ArgumentException2.
        if (b == null) return 1;
        if (b.getClass() != Long.class) {
            throw new com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.ArgumentException2("Object must be of type Int64");
        }
        return compare((a), Convert.toInt64(b));
    }

    /**
     * Stores the parsed value in result[0] and returns true. ComparisonException or ByteRecord
     * from parse yields false and leaves result[0] unchanged; any other exception propagates.
     */
    public static boolean tryParse(String s, int numberStyles, BaseRecord provider, long[] result) {
        try {
            result[0] = parse(s, numberStyles, provider);
            return true;
        } catch (com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.ComparisonException ex) {
            return false;
        } catch (com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.ByteRecord ex) {
            return false;
        }
    }

    public static long parse(String s, int numberStyles, BaseRecord provider) {
        return Bounds.parseInt64(s, numberStyles, provider);
    }

    public static String format(long value, String format, BaseRecord provider) {
        return NumberFormatter.format(format, value, provider);
    }

    // Converts the value to a BigInteger, reading its bits as an unsigned number.
    public static BigInteger toBigInteger(long val) {
        if (val >= 0) {
            return BigInteger.valueOf(val);
        } else {
            // For a negative val this is 2^63 plus |Long.MIN_VALUE - val|, so val = -1 gives 2^63
            // + (2^63 - 1) = 2^64 - 1.
            BigInteger temp = BigInteger.valueOf(Long.MAX_VALUE).add(BigInteger.ONE);
            return temp.add(BigInteger.valueOf(Long.MIN_VALUE - val).abs());
        }
    }
}
