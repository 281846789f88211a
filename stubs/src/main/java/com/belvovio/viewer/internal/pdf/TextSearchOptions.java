// Stand-in for an absent class of the bundled engine: text search options (regular expression or plain phrase).
package com.belvovio.viewer.internal.pdf;

/**
 * Text search options.
 */
public class TextSearchOptions {
    private final boolean regularExpression;

    /** @param regularExpression whether the phrase is a regular expression */
    public TextSearchOptions(final boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    /** @return whether the phrase is a regular expression */
    public boolean isRegularExpression() { return this.regularExpression; }
}
