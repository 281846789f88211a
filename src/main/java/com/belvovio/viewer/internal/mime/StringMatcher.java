/*
 * Checks whether streamed text equals a pattern, ignoring whitespace before and after it but not
 * inside it. startMatch must run before any write, since it sets the pattern and resets position.
 * Each write then either advances position or sets it to -1, and -1 is never left until the next
 * startMatch. isComplete and isClosed report the outcome.
 */
package com.belvovio.viewer.internal.mime;

/**
 * Matches text against a pattern, ignoring leading and trailing whitespace.
 */
class StringMatcher implements CharWriter {
    /**
     * Position within the pattern, or -1 when matching failed.
     */
    private int position;

    /**
     * Pattern to be matched.
     */
    private String pattern;

    public final void startMatch(String pattern) {
        this.pattern = pattern;
        position = 0;
    }

    public final void markFailed() {
        position = -1;
    }

    @Override
    public final void writeByte(int rune) {
        // A rune for which charCount is not 1 fails the whole match at once.
        if (RunTextMatcher.charCount(rune) != 1) {
            // Don't match characters outside of BMP
            markFailed();
        } else {
            if (position == 0) {
                // Leading whitespace
                if (CharClass.isWhitespace((char) rune)) {
                    return;
                }
            } else if (position == pattern.length()) {
                // Trailing whitespace
                if (!CharClass.isWhitespace((char) rune)) {
                    markFailed();
                }

                return;
            }

            if ((char) rune != pattern.charAt(position)) {
                position = -1;
            } else {
                ++position;
            }
        }
    }

    @Override
    public final void writeChars(char[] buffer, int index, int count) {
        // After a failure, later chunks are ignored, so position stays at -1.
        if (!isActive()) {
            return;
        }

        // Example: pattern "ok" with input "  ok \n" skips both leading spaces, matches o and k to
        // reach position 2, then accepts the trailing space and newline, so isComplete is true.
        for (int endIndex = index + count; index < endIndex; ) {
            if (position == 0) {
                // Leading whitespace
                if (CharClass.isWhitespace(buffer[index])) {
                    ++index;
                    continue;
                }

                if (buffer[index] != pattern.charAt(position)) {
                    position = -1;
                    return;
                }

                ++position;
                ++index;
            } else if (position == pattern.length()) {
                // Trailing whitespace
                if (CharClass.isWhitespace(buffer[index])) {
                    ++index;
                    continue;
                }

                position = -1;
                return;
            } else {
                if (buffer[index] != pattern.charAt(position)) {
                    position = -1;
                    return;
                }

                ++position;
                ++index;
            }
        }
    }

    public final boolean isActive() {
        return position >= 0;
    }

    @Override
    public final boolean isClosed() {
        return position < 0;
    }

    public final boolean isComplete() {
        return position == pattern.length();
    }
}
