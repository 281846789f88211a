/*
 * Splits a char copy of the input into runs of non-delimiter characters, keeping a cursor in
 * position between calls. With returnDelims set, a delimiter at the cursor comes back as a
 * one-character token instead of being skipped, so "a,b" with delimiter ',' yields "a", ",", "b"
 * and then null. hasMoreTokens peeks by running nextToken and then restoring the cursor.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class DelimitedTokenizer {

    private char[] delims = StringHelper.toCharArray(XorStrings.decode(new byte[]{}));

    private final char[] input;

    private long position;

    private boolean returnDelims;

    public DelimitedTokenizer(String input) {
        Preconditions.requireNonNull(input, XorStrings.decode(new byte[]{}));
        this.input = StringHelper.toCharArray(input);
    }

    public DelimitedTokenizer(String input, String delims) {
        this(input);
        Preconditions.requireNonNull(delims, XorStrings.decode(new byte[]{}));
        this.delims = StringHelper.toCharArray(delims);
    }

    public DelimitedTokenizer(String input, String delims, boolean returnDelims) {
        this(input, delims);
        this.returnDelims = returnDelims;
    }

    public final String nextToken() {
        // An empty input returns null at once.
        if (position == input.length) {
            return null;
        }

        if (SystemArray.indexOf(SystemArray.wrap(delims), input[(int) position]) != -1 && returnDelims) {
            return StringHelper.concatObjects(new Object[]{"", input[(int) position++]});
        }

        return readToken(delims);
    }

    private String readToken(char[] delims) {
        final StringBuilderWrapper token = new StringBuilderWrapper();
        final long start = position;

        while (SystemArray.indexOf(SystemArray.wrap(delims), input[(int) position]) != -1) {
            // When only delimiters remain, the cursor goes back to where the call began and null
            // is returned, so later calls keep returning null.
            if (++position == input.length) {
                position = start;
                return null;
            }
        }

        // Stops on the next delimiter without consuming it, so the following nextToken can return
        // it or skip it.
        while (SystemArray.indexOf(SystemArray.wrap(delims), input[(int) position]) == -1) {
            token.appendChar(input[(int) position]);
            if (++position == input.length) {
                break;
            }
        }
        return token.toString();
    }

    public final boolean hasMoreTokens() {
        final long start = position;
        try {
            final String nextToken = nextToken();
            return nextToken != null;
        } finally {
            // Restored even if nextToken throws, so peeking never moves the cursor.
            position = start;
        }
    }
}
