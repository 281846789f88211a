package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

/**
 * Static helper that provides two encodings: code page 1252 and
 * code page 1200 with fallback handlers.
 */
final class CodePages {

    private static CharsetInfo unicodeEncoding;

    private static CharsetInfo defaultEncoding;

    static {
        defaultEncoding = CharsetInfo.getEncoding(1252);
        unicodeEncoding = CharsetInfo.getEncodingWithFallbacks(1200,
                new PlaceholderText(),
                new TextRun("\u0001"));
    }

    /**
     * Returns the code page 1200 encoding when the flag is set, else
     * code page 1252.
     */
    static CharsetInfo getEncoding(boolean unicode) {
        if (unicode) {
            return unicodeEncoding;
        }
        return defaultEncoding;
    }

    /**
     * Length in bytes of the string plus one terminating char,
     * at two bytes per char.
     */
    static int byteLengthOf(String text) {
        String s = text;
        return (s.length() + 1) << 1;
    }

    /**
     * Length of the string plus one terminating char.
     */
    static int charLengthOf(String text) {
        return text.length() + 1;
    }

}
