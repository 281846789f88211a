package com.belvovio.viewer.internal.c.a.pd.internal.regex;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Capture represents the result of a single capturing group in the matching process.
 */
public class Capture {
    private int index;
    private int length;
    private String value;

    /**
     * Returns the position in the original string where the first character of captured substring was found.
     *
     * @return the start position
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns the length of the captured substring
     *
     * @return the substring length
     */
    public int getLength() {
        return length;
    }

    /**
     * Returns the substring that was captured by the matching process
     *
     * @return the captured substring
     */
    public String getValue() {
        // A null stored string yields the empty string, never null. Otherwise only the slice given
        // by index and length is returned, not the whole stored string.
        return value == null ? StringHelper.EMPTY : StringHelper.substring(value, index, length);
    }

    /**
     * Converts the value of the current instance to its equivalent string representation (substring in our case)
     *
     * @return the captured substring
     */
    @Override
    public String toString() {
        return getValue();
    }

    Capture(String value) {
        // Index and length both start at 0, so getValue on such a Capture returns an empty string
        // whatever text is stored.
        this(value, 0, 0);
    }

    Capture(String value, int index, int length) {
        this.value = value;
        this.index = index;
        this.length = length;
    }

    /**
     * Returns the whole stored string, unlike getValue, which returns only the captured slice.
     */
    String getRawValue() {
        return value;
    }
}
