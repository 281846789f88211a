package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Splits text into non-empty tokens by a set of delimiter characters.
 */
public class Tokenizer {

    private String[] tokens;
    private int position;

    /**
     * Creates new instance with text and delimiters.
     *
     * @param text       The text.
     * @param delimiters The delimiters.
     */
    public Tokenizer(String text, String delimiters) {
        // Adjacent delimiters produce empty strings, and these are dropped. For example, "a,,b"
        // split on "," gives "a" and "b".
        String[] tokens = Strings.split(text, Strings.toCharArray(delimiters));

        int count = 0;
        for (String v : tokens)
            if (v.length() != 0)
                ++count;

        this.tokens = new String[count];

        int j = 0;
        for (int i = 0; i < tokens.length; ++i)
            if (tokens[i].length() != 0)
                this.tokens[j++] = tokens[i];

        this.position = 0;
    }

    /**
     * Checks that has more tokens in text.
     *
     * @return true if has more otherwise false.
     */
    public final boolean hasMoreTokens() {
        return !(this.tokens == null || this.position >= this.tokens.length);
    }

    /**
     * Gets the next token.
     *
     * @return Next token.
     */
    public final String nextToken() {
        // Throws ArrayIndexOutOfBoundsException once tokens run out, so check hasMoreTokens first.
        return this.tokens[this.position++];
    }

    /**
     * Returns the number of tokens not yet read.
     *
     * @return Remaining tokens count.
     */
    public final int remainingTokens() {
        if (this.tokens == null)
            return 0;

        return this.tokens.length - this.position;
    }
}
