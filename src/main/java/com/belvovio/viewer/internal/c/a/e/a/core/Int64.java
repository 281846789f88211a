package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.compat.dotnet.runtime.lang.exceptions.BaseException;
import com.belvovio.viewer.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.numbers.LongParser;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.numbers.NumberFormatter;

public final class Int64 {
    /**
     * XORs the low and high 32-bit halves. Example: k = 4294967298 (2^32 + 2) gives 2 ^ 1 = 3.
     */
    public static int computeHashCode(long k) {
        return (int) k ^ (int)(k >> 32);
    }

    
    public static boolean tryParseWithProvider(String s, int radix, IFormatProvider2 provider, long[] value) {
        // Only BaseException is caught. Any other exception thrown by the parser propagates to the
        // caller.
        try {
            value[0] = parseWithRadixAndProvider(s, radix, provider);
            return true;
        } catch(BaseException ex) {
            // Unlike Int32, value[0] keeps whatever it held before the call when parsing fails.
            return false;
        }
    }

    
    public static boolean tryParse(String s, long[] value) {
        // Uses the current culture's number format with the fixed style 7.
        return tryParseWithProvider(s, 7, NumberFormatInfo2.getCurrent(), value);
    }

    /**
	 * Returns long, with decimal notation assumed.
	 */
    public static long parse(String s, IFormatProvider2 provider) {
        return parseWithRadixAndProvider(s, 7, provider);
    }

    /**
	 * Returns long, with specified radix.
	 */
    public static long parseWithRadix(String s, int radix) {
        return LongParser.parseWithRadix(s, radix);
    }

    /**
	 * Returns long, with specified radix.
	 */
    public static long parseWithRadixAndProvider(String s, int radix, IFormatProvider2 provider) {
        return LongParser.parseWithRadixAndProvider(s, radix, provider);
    }

    /**
	 * Renders the value as string
	 */
    public static String toStringDefault(long value) {
        // A null format asks the formatter for its default rendering.
        return NumberFormatter.formatInt64(null, value, NumberFormatInfo2.getCurrent());
    }

    /**
	 * Renders the value as string using a NumberFormatInfo2 provider
	 */
    public static String toStringWithProvider(long value, IFormatProvider2 provider) {
        return NumberFormatter.formatInt64(null, value, provider);
    }

    /**
	 * Renders the value as string using a format specifier
	 */
    public static String toStringWithFormat(long value, String format) {
        return NumberFormatter.formatInt64(format, value, NumberFormatInfo2.getCurrent());
    }

    /**
	 * Renders the value as string using a format specifier and a
	 * NumberFormatInfo2 provider
	 */
    public static String toStringWithFormatAndProvider(long value, String format, IFormatProvider2 provider) {
        return NumberFormatter.formatInt64(format, value, provider);
    }
}
