/*
 * Parses a string into a byte by passing the string, style flags and format provider unchanged to
 * ByteNumberParser.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.common.runtime.net.internal.numbers.ByteNumberParser;

public final class ByteParser {

    public static byte parseByte(String s, int style, FormatProvider provider) {
        return ByteNumberParser.parseWithStyleAndProvider(s, style, provider);
    }
}
