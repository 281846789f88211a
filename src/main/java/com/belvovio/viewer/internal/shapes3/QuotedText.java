/*
 * Wraps a string so that it evaluates to a formula value holding that string and prints as the
 * string wrapped in double quotes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

/* package */ class QuotedText implements StyleResolver2 {
    private final String value;

    public final String getValue() {
        return value;
    }

    public QuotedText(String value) {
        this.value = value;
    }

    @Override
    public final FormulaValue toStyle(ContextHolder context) {
        return new FormulaValue(getValue());
    }

    /**
     * The row argument is ignored; the text is always the quoted form from toString.
     */
    @Override
    public final String toText(CellAddress row) {
        return toString();
    }

    @Override
    public String toString() {
        return StringUtil.format("\"{0}\"", getValue());
    }
}
