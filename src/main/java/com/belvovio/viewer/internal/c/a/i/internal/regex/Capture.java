package com.belvovio.viewer.internal.c.a.i.internal.regex;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * A substring captured from a text.
 */
public class Capture {
    /**
     The starting position of the captured substring in the text.
     */
    private int start;
    /**
     The length of the captured substring.
     */
    private int length;
    /**
     The text the substring is captured from.
     */
    private String text;

    /**
     Gets the starting position in the original string where the captured substring text starts.
     *
     @return The zero-based starting position.
     */
    public int getStart() {
        return start;
    }

    /**
     Gets the length of the captured substring.
     *
     @return The length of the captured substring.
     */
    public int getLength() {
        return length;
    }

    /**
     Gets the captured substring from the input string.
     *
     @return The captured substring from the input string.
     */
    public String getValue() {
        // A null text gives the empty string; otherwise the value is the slice of length
        // characters that begins at start.
        return text == null ? StringHelper.EMPTY : StringHelper.substring(text, start, length);
    }

    /**
     Returns the captured substring.
     *
     @return The captured substring.
     */
    @Override
    public String toString() {
        return getValue();
    }

    /**
     * Initializes a new instance of the Capture class.
     *
     * @param text Text to initialize the Capture instance with.
     */
    Capture(String text) {
        // Creates a capture at position zero with length zero, so its value is empty whatever the
        // text is; getText still returns the text.
        this(text, 0, 0);
    }

    /**
     * Initializes a new instance of the Capture class.
     *
     * @param text   Text to initialize the Capture instance with.
     * @param index  Index to initialize the Capture instance with.
     * @param length Length to initialize the Capture instance with.
     */
    Capture(String text, int index, int length) {
        this.text = text;
        this.start = index;
        this.length = length;

    }

    /**
     * Returns the source text as stored, which may be null.
     */
    String getText() {
        return text;
    }
}
