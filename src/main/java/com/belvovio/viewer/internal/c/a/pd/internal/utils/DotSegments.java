/*
 * Static string tests used in URL path handling. They recognise single and double dot segments,
 * whether written literally or with the dot percent-encoded. They also test two-character values
 * by their characters and check whether a value contains any of several symbols.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.utils;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;

public class DotSegments {

    /**
     * Only values of exactly two characters reach the classifier; any other length returns false.
     */
    public static boolean isHexEscape(String value) {
        return value.length() == 2 && CharClassifier.isLetterAndSeparator(value.charAt(0), value.charAt(1));
    }

    public static boolean isHexEscapeLower(String value) {
        return value.length() == 2 && CharClassifier.isLetterThenColon(value.charAt(0), value.charAt(1));
    }

    /**
     * Comparison is exact, so only these spellings count, with "%2e" or "%2E" standing for a dot.
     */
    public static boolean isSingleDot(String segment) {
        return StringHelper.equal(segment, ".") || StringHelper.equal(segment, "%2e") || StringHelper.equal(segment, "%2E");
    }

    public static boolean isDoubleDot(String segment) {
        // Exact match against the seven listed spellings only.
        return StringHelper.equal(segment, "..") || StringHelper.equal(segment, ".%2e") || StringHelper.equal(segment, ".%2E") || StringHelper.equal(segment, "%2e.") || StringHelper.equal(segment, "%2E.") || StringHelper.equal(segment, "%2e%2e") || StringHelper.equal(segment, "%2E%2E");
    }

    /**
     * Returns at the first symbol found; with no symbols given, it returns false.
     */
    public static boolean containsAny(String value, String... symbols) {
        for (String symbol : symbols)
            if (StringHelper.contains(value, symbol, (short) 5))
                return true;

        return false;
    }
}
