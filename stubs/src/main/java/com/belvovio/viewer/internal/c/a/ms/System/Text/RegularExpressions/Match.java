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

    /**
     * The index of the first matched character, or 0 when nothing matched.
     */
    public int getIndex() {
        return this.result == null ? 0 : this.result.start();
    }

    /**
     * The length of the matched text.
     */
    public int getLength() {
        return getValue().length();
    }

    /**
     * The text of the numbered group, or the empty string.
     */
    public String getGroupValue(final int group) {
        if (this.result == null || group > this.result.groupCount()) {
            return "";
        }
        String g = this.result.group(group);
        return g == null ? "" : g;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
