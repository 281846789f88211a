package com.belvovio.viewer.internal.c.a.a.c.regex;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Represents the result of a single successful sub-expression match.
 */
public class Segment {

    private String source;
    private int start;
    private int length;

    /**
     * Returns the position in the original string where the first char of the captured substring was found.
     */
    public int start() {
        return this.start;
    }

    /**
     * Gets the substring that was captured by the match.
     */
    public String text() {
        // A null source yields an empty string instead of throwing.
        if (this.source == null)
            return StringUtils.EMPTY;
        return StringUtils.substring(this.source, this.start, this.length);
    }

    @Override
    public String toString() {
        // Follows text(), so a subclass that overrides text() changes toString() too.
        return this.text();
    }

    Segment(String text) {
        // Start and length are both 0 here, so subclasses built this way override text() to return
        // their own value.
        this(text, 0, 0);
    }

    Segment(String text, int start, int length) {
        this.source = text;
        this.start = start;
        this.length = length;

    }

}
