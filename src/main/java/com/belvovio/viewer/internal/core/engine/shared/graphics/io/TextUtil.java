/*
 * Small string helpers for emptiness, prefix and case-insensitive checks, plus shared character
 * tables and an empty byte array.
 */
package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextUtil {

    private static final char[] semicolonChars = {(char) 59};
    private static final char[] commaChars = {(char) 44};
    private static final char[] hexDigits = {
            (char) 48, (char) 49, (char) 50, (char) 51, (char) 52, (char) 53, (char) 54, (char) 55, //01234567
            (char) 56, (char) 57, (char) 65, (char) 66, (char) 67, (char) 68, (char) 69, (char) 70 //89ABCDEF
    };

    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Null and the empty string both give false.
     */
    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * Lowercases both strings when asked, then requires the match at index 0: "Arial Bold" with
     * "arial" gives true when ignoreCase is true but false without it.
     */
    public static boolean startsWith(String value, String pattern, boolean ignoreCase) {
        if (ignoreCase) {
            value = StringUtil.toLower(value);
            pattern = StringUtil.toLower(pattern);
        }
        return StringUtil.indexOf(value, pattern) == 0;
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        return StringCaseUtil.equalsIgnoreCase(first, second);
    }
}
