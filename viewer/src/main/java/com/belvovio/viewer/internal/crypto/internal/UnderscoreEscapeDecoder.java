/*
 * Decodes _xHHHH_ escapes, four hex digits between an underscore-x prefix and a closing
 * underscore, into single characters, with a memoizing wrapper. Decoding walks the string
 * recursively from the first underscore.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.HashMap;
import java.util.Map;

public final class UnderscoreEscapeDecoder {
    /**
     * Maps each input to its decoded form; entries are never removed, so it grows with every
     * distinct value.
     */
    private static Map cache = new HashMap();

    public static String decodeCached(String value) {
        String decodedValue;
        decodedValue = (String) UnderscoreEscapeDecoder.cache.get(value);
        if (decodedValue == null) {
            decodedValue = UnderscoreEscapeDecoder.decodeEscapes(value);
            UnderscoreEscapeDecoder.cache.put(value, decodedValue);
        }
        return decodedValue;
    }

    public static String decodeEscapes(String value) {
        if (value == null || value.length() == 0)
            return value;
        int index;
        index = value.indexOf('_');
        // Needs room for the whole escape: position index+6 must exist for the closing underscore.
        if (index == -1 || index + 6 >= value.length())
            return value;
        if (value.charAt(index + 1) == 'X' || value.charAt(index + 1) == 'x') {
            // Example: "a_x0041_b" has the underscore at 1 and the closing one at 7, giving "a" +
            // decodeEscape("x0041_b") = "aAb".
            if (value.charAt(index + 6) == '_')
                return value.substring(0, index) + UnderscoreEscapeDecoder.decodeEscape(value.substring(index + 1));
        }
        // The first underscore does not open an escape, so one character is kept and the rest is
        // scanned again; recursion depth grows with string length.
        return value.charAt(0) + UnderscoreEscapeDecoder.decodeEscapes(value.substring(1));
    }

    /**
     * Input starts at the x; characters 1..4 are the hex code and character 5 is the closing
     * underscore, which substring(6) skips.
     */
    private static String decodeEscape(String value) {
        if (value == null || value.length() < 6)
            return value;
        char symbol;
        try {
            // If the escape sequence is invalid, then just retain it without
            // decoding.
            String code = value.substring(1, 5);
            symbol = (char) Integer.parseInt(code, 16);
        } catch (Exception e) {
            // Bad hex keeps the underscore and x as written and resumes decoding right after the
            // x.
            return "_" + value.charAt(0) + UnderscoreEscapeDecoder.decodeEscapes(value.substring(1));
        }
        if (value.length() == 6)
            return String.valueOf(symbol);
        return symbol + UnderscoreEscapeDecoder.decodeEscapes(value.substring(6));
    }

    static {
        new HashMap();
    }
}
