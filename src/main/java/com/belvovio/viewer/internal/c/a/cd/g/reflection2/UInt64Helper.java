package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.ported.runtime.dotnet.system.helpers.UInt64Parser;
import com.belvovio.viewer.internal.ported.runtime.dotnet.system.helpers.ValueFormatter;

import java.math.BigInteger;

/**
 * Helpers for unsigned 64-bit values held in a long.
 */
public final class UInt64Helper {

    /**
     * Compare two numbers
     * 
     * @param v1
     *            First number
     * @param v2
     *            Second number
     * @return result of comparison
     */
    public static int compare(long v1, long v2) {
        // Both values are widened to their unsigned magnitude, so -1 sorts above Long.MAX_VALUE.
        BigInteger b1 = toBigInteger(v1);
        BigInteger b2 = toBigInteger(v2);

        return b1.compareTo(b2);
    }

    /**
     * Try parse Long from string
     * 
     * @param value
     *            String representation of long.
     * @param style
     *            number style.
     * @param provider
     *            format provider.
     * @param result
     *            long holder to return value.
     * @return <b>true</b> in case of successful, otherwise <b>false</b>.
     */
    public static boolean tryParse(String value, int style,
            FormatProvider provider, long[] result) {
        // result needs at least one element and is written only on success. Exceptions other than
        // BaseException and OverflowException2 propagate to the caller.
        try {
            result[0] = parseStyled(value, style, provider);
            return true;
        } catch (BaseException e) {
            return false;
        } catch (OverflowException2 e) {
            return false;
        }
    }

    /**
     * Conver string into long.
     * 
     * @param value
     *            String representation of long.
     * @return long representation of long.
     */
    public static long parse(String value) {
        return UInt64Parser.parse(value);
    }

    /**
     * Conver string into long using particular base.
     * 
     * @param value
     *            String representation of long.
     * @param base
     *            The base of the value parameter.
     * @return long representation of long.
     */
    public static long parseRadix(String value, int base) {
        return UInt64Parser.parseRadix(value, base);
    }

    /**
     * Conver string into long.
     * 
     * @param value
     *            String representation of long.
     * @param style
     *            number style.
     * @param provider
     *            format provider.
     * @return long representation of long.
     */
    public static long parseStyled(String value, int style,
            FormatProvider provider) {
        return UInt64Parser.parseStyled(value, style, provider);
    }

    /**
     * Format long as string.
     * 
     * @param value
     *            long to format.
     * @param provider
     *            format provider.
     * @return string representation af formatted long.
     */
    public static String format(long value, FormatProvider provider) {
        return ValueFormatter.formatUnsigned((java.lang.String) null, value, provider);
    }

    /**
     * Format long as string.
     * 
     * @param value
     *            long to format.
     * @param format
     *            format string.
     * @param provider
     *            format provider.
     * @return string representation af formatted long.
     */
    public static String formatWithCulture(long value, String format,
            FormatProvider provider) {
        return ValueFormatter.formatUnsigned(format, value, provider);
    }

    /**
     * Converts long into <b>BigInteger</b>.
     * 
     * @param value
     *            long to convert.
     * @return <b>BigInteger</b> which is equal to value.
     */
    public static BigInteger toBigInteger(long value) {
        BigInteger b = null;
        if (value >= 0) {
            // we can safely get positive long values
            b = BigInteger.valueOf(value);
        } else {
            // For a negative value, beyoung lies in [Long.MIN_VALUE+1, 0], so abs() cannot
            // overflow and the sum is value + 2^64. Example: -1 gives 2^63 + (2^63−1) = 2^64−1.
            long beyoung = Long.MIN_VALUE - value;
            b = BigInteger.valueOf(Long.MAX_VALUE);
            b = b.add(BigInteger.ONE);
            b = b.add(BigInteger.valueOf(beyoung).abs());
        }
        return b;
    }
}
