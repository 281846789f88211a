/*
 * Walks the pattern by code point, setting a flag after each backslash so that the next character
 * picks the output. An escaped backslash stays escaped, \w becomes a Unicode class, and anything
 * else keeps its backslash. A lone trailing backslash is copied as well.
 */
package com.belvovio.viewer.internal.regex;

/**
 * Rewrites a regular expression pattern so that the \w class also matches Unicode word characters.
 */
public class RegexEscaper {

    // **************************************************************************************** //
    // Escaper
    // **************************************************************************************** //

    public static final String escapeRegex(String pattern) {
        // Capacity estimate: the pattern length plus 100 per backslash, which leaves room for the
        // longer class that each \w expands to.
        int additionalLength = pattern.length();

        for (int i = 0; i < pattern.length(); i++)
            if (pattern.charAt(i) == '\\')
                additionalLength += 100;

        final StringBuffer sb = new StringBuffer(additionalLength);

        boolean escapeFollowing = false;

        for (int charIndex = 0; charIndex < pattern.length(); charIndex++) {
            final int codePoint = pattern.codePointAt(charIndex);

            // A code point above 65535 occupies two chars, so after reading the whole code point
            // the index also skips its low surrogate.
            if (pattern.codePointAt(charIndex) > 65535)
                charIndex++;

            if (!escapeFollowing) {
                if (codePoint == '\\') {
                    escapeFollowing = true;
                } else {
                    sb.append(Character.toChars(codePoint));
                }
            } else {
                switch (codePoint) {
                    // single slashes
                    case '\\':
                        escapeFollowing = false;
                        sb.append("\\\\");
                        break;

                    // unicode letters, marks, digits, letter numbers, connector punctuation or enclosed alphanumeric symbols (example: (1))
                    case 'w':
                        // For a\wb, the output is a, then this bracketed class, then b.
                        sb.append("[\\p{L}\\p{M}\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]");
                        escapeFollowing = false;
                        break;

                    // leave everything else as is
                    default:
                        sb.append('\\');
                        sb.append(Character.toChars(codePoint));
                        escapeFollowing = false;
                        break;
                }
            }
        }

        // A pattern ending in one unpaired backslash keeps that backslash rather than dropping it.
        if (escapeFollowing)
            sb.append('\\');

        return sb.toString();
    }

}
