/*
 * Tests a string either against a regular expression compiled once in the constructor or for exact
 * equality under a culture-aware, case-sensitive comparer, and carries an integer order for
 * callers.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;

final class StringMatcher {
    private final String pattern;
    private int order;
    private boolean useRegex = false;
    private Regex2 regex = null;

    private static final StringComparer comparer = StringComparer.getCultureCaseSensitive();

    StringMatcher(String pattern, boolean useRegex, int order) {
        this.pattern = pattern;
        this.useRegex = useRegex;
        if (useRegex) {
            this.regex = new Regex2(pattern, 66);
        }

        this.order = order;
    }

    public final int getOrder() {
        return order;
    }

    public final boolean matches(String input) {
        if (useRegex) {
            return regex.isMatch(input);
        } else {
            // A comparer result of 0 counts as a match; regex stays null on this path.
            return comparer.compareStrings(input, pattern) == 0;
        }
    }
}
