package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Tokenizes a string into alternating space/non-space runs.
 */
final class Tokenizer {

    /**
     * A space counts as part of a space run only next to another space, so a lone inner space
     * stays in the word. For example, "a b  c" yields "a b", "  " and "c".
     */
    private String text;
    private boolean startsWithSpace;
    private String token;
    private boolean tokenIsSpace;
    private int position;

    /**
     * Creates a Tokenizer for the given text.
     *
     * @param text String to tokenize
     * @param startsWithSpace Whether a single space at the start of the text counts as a space run
     */
    Tokenizer(String text, boolean startsWithSpace) {
        StringUtils.requireNotNull(text);
        this.text = text;
        this.startsWithSpace = startsWithSpace;
    }

    /**
     * Advances to the next token.
     *
     * @return true if a token was found
     */
    final boolean nextToken() {
        // Past the end the token is null, so empty text yields no tokens.
        if (position >= text.length()) {
            token = null;
            tokenIsSpace = false;
            return false;
        }

        int i = position;
        tokenIsSpace = isSpaceAt(i);

        // The do-while takes at least one character, so position always advances.
        do {
            position++;
        } while (position < text.length() && isSpaceAt(position) == tokenIsSpace);

        int num = position - i;
        token = text.substring(i, i + num);

        return true;
    }

    /**
     * Checks if the character at the given index is a space
     * that belongs to spaces run.
     *
     * @param index Index of the character to check
     * @return true if the character is a space belonging to space run
     */
    private boolean isSpaceAt(int index) {
        if (text.charAt(index) == ' ') {
            // Next character is also a space
            if (index + 1 < text.length() && text.charAt(index + 1) == ' ') {
                return true;
            }

            // Previous character is a space
            if (index - 1 >= 0 && text.charAt(index - 1) == ' ') {
                return true;
            }

            // Single space at start boundary
            if (index - 1 < 0) {
                // A lone leading space depends on startsWithSpace. " a" yields " " and "a" when it
                // is true, and " a" when it is false.
                return startsWithSpace;
            }
        }
        return false;
    }

    /**
     * Gets the current token.
     */
    final String getToken() {
        return token;
    }

    /**
     * Returns true if the current token is a space run.
     */
    final boolean isTokenSpace() {
        return tokenIsSpace;
    }
}
