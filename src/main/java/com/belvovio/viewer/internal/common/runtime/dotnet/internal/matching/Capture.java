package com.belvovio.viewer.internal.common.runtime.dotnet.internal.matching;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

/**
 * Represents the result of a single captured substring.
 */
public class Capture {
    private int index;
    private int length;
    private String text;

    /**
     * Returns the position in the original string where the first character of
     * captured substring was found.
     *
     * @return The zero-based starting position in the original
     * string where the captured substring is found.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns the captured value from the original string.
     *
     * @return Substring matched.
     */
    public String getValue() {
        // A null source text yields an empty string rather than a failure.
        return text == null ? StringUtils.EMPTY : StringUtils.substring(text, index, length);
    }

    /**
     * Returns the captured value from the original string.
     *
     * @return Substring matched.
     */
    @Override
    public String toString() {
        return getValue();
    }

    /**
     * Creates new instance of class {@link Capture} for the original string.
     *
     * @param text The original string.
     */
    Capture(String text) {
        // Starts with index 0 and length 0; subclasses override getValue and getIndex.
        this(text, 0, 0);
    }

    /**
     * Creates new instance of class {@link Capture} by parameters given.
     *
     * @param text   The original string.
     * @param index  The zero-based starting position in the original string
     *               where the captured substring is found.
     * @param length Length of the substring captured.
     */
    Capture(String text, int index, int length) {
        this.text = text;
        this.index = index;
        this.length = length;
    }
}
