// Stand-in for an absent class of the bundled engine: the runtime's regular-expression Match, on
// java.util.regex.
package com.belvovio.viewer.internal.c.a.ms.System.Text.RegularExpressions;

import java.util.regex.MatchResult;

/**
 * The result of one regular-expression search.
 */
public class Match {
    static final Match EMPTY = new Match(null);

    private final MatchResult result;

    Match(final MatchResult result) {
        this.result = result;
    }

    /**
     * True when the search found a match.
     */
    public boolean getSuccess() {
        return this.result != null;
    }

    /**
     * The matched text, or the empty string when nothing matched.
     */
    public String getValue() {
        return this.result == null ? "" : this.result.group();
    }

    @Override
    public String toString() {
        return getValue();
    }
}
