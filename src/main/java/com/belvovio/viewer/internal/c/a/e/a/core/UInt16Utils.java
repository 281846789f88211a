/*
 * Parses and formats unsigned 16-bit values carried in an int. Parsing goes straight to
 * UInt16Parser with the caller's style and provider. Both formatting paths first reject values
 * outside 0 to 65535 with OverflowException2, then call NumberFormatter; toString uses a null
 * format and the current NumberFormatInfo2.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.thirdparty.common.runtime.platform.exceptions.OverflowException2;
import com.belvovio.viewer.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.thirdparty.common.runtime.system.numbers.NumberFormatter;
import com.belvovio.viewer.internal.thirdparty.common.runtime.system.numbers.UInt16Parser;

public final class UInt16Utils {
    public static int parse(String s, int style, IFormatProvider2 provider) {
        return UInt16Parser.parse(s, style, provider);
    }

    public static String toString(int value) {
        checkRange(value);
        return NumberFormatter.formatUInt16(null, value, NumberFormatInfo2.getCurrent());
    }

    public static String format(int value, String format, IFormatProvider2 provider) {
        checkRange(value);
        return NumberFormatter.formatUInt16(format, value, provider);
    }

    private static void checkRange(int value) {
        // Example: 65535 formats, while 65536 or -1 throws before any formatting happens.
        if (value > 0xFFFF || value < 0) {
            throw new OverflowException2();
        }
    }
}
