/*
 * Wraps one text value as a delegate argument, the form in which a Resolver receives its keyword.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

import com.belvovio.viewer.internal.arrays2.DelegateArgument;

public class Keyword extends DelegateArgument {
    private String text;

    public Keyword(String text) {
        this.text = text;
    }

    /// <value>The text.</value>
    public final String getText() {
        return text;
    }
}
