package com.belvovio.viewer.internal.imaging.engine.shared.core.regex;

/**
 * <p>
 * Helper class for expanding escape sequences of a pattern into Java regex syntax.
 * </p>
 */
public class RegexConverter {


    /**
     * Each backslash reserves 100 extra chars, enough for the 67-char \w expansion. This is only a
     * capacity hint; the buffer still grows if needed.
     */
    public static final String toRegex(String pattern) {
        // calc max length of result regex
        int length = pattern.length();
        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) == '\\') length += 100;
        }
        StringBuffer result = new StringBuffer(length);
        int state = 0;
        for (int i = 0; i < pattern.length(); i++) {
            // codePointAt returns the whole supplementary code point, and i then skips its low
            // surrogate so it is not read twice.
            int ch = pattern.codePointAt(i);
            // increment if it is surrogate
            if (pattern.codePointAt(i) > 0xFFFF)
                i++;
            if (state == 0) {
                // We are outside our special decoding sequence
                switch (ch) {
                    case '\\':
                        // We have encountered the escape character.
                        state = 1;
                        break;
                    default:
                        // toChars writes supplementary characters back as both surrogates.
                        result.append(Character.toChars(ch));
                        break;
                }
            } else {
                // Decoding Special sequence here
                switch (ch) {
                    case '\\':
                        // We have encountered the escape character.
                        state = 0;
                        // An escaped backslash stays escaped, so "\\\\" in the input stays "\\\\"
                        // in the output.
                        result.append("\\\\");
                        break;
                    case 'w':
                        state = 0;
                        // \w is widened to Unicode letters, marks, decimal digits, letter numbers,
                        // connector punctuation and enclosed alphanumeric symbols.
                        result.append("[\\p{L}\\p{M}\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]");
                        break;
                    default:
                        // Any other escape sequence is kept as is
                        result.append('\\');
                        result.append(Character.toChars(ch));
                        state = 0;
                        break;
                }
            }
        }
        // Example: "a\" ends in state 1 and returns "a\". An empty pattern returns "".
        if (state != 0) {
            // A trailing escape character is kept as is
            result.append('\\');
        }
        return result.toString();
    }
}
