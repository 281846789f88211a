/*
 * Builds a text value by joining the text of an optional left expression, a fixed separator and an
 * optional right expression, and renders the same three parts back as formula source.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;

/**
 * String concatenation formula.
 */
class ConcatenatedText implements StyleResolver2 {
    /**
     * Expression builder for the left argument.
     */
    private final StyleResolver2 leftPart;

    /**
     * Expression builder for the right argument.
     */
    private final StyleResolver2 rightPart;

    /**
     * Argument separator.
     */
    private final String separator;

    public ConcatenatedText(StyleResolver2 leftPart, StyleResolver2 rightPart, String separator) {
        this.rightPart = rightPart;
        this.leftPart = leftPart;
        this.separator = separator;
    }

    @Override
    public final FormulaValue toStyle(ContextHolder di) {
        // Each present side is evaluated against the same context and converted to text with it; a
        // null side adds nothing, while the separator is appended whatever the sides are.
        MutableString e = new MutableString();
        if (leftPart != null) {
            e.appendString(leftPart.toStyle(di).toText(di));
        }
        e.appendString(separator);
        if (rightPart != null) {
            e.appendString(rightPart.toStyle(di).toText(di));
        }
        return new FormulaValue(e.toString());
    }

    @Override
    public String toString() {
        MutableString e = new MutableString();
        if (leftPart != null) {
            e.appendObject(leftPart);
        }
        // Arguments are appended through appendObject, and the separator is passed to
        // StringUtil.wrap with the &" and "& pieces to give its formula form.
        e.appendString(StringUtil.wrap("&\"", separator, "\"&"));
        if (rightPart != null) {
            e.appendObject(rightPart);
        }
        return e.toString();
    }

    /**
     * The address argument is ignored, so the text form is always the same as toString.
     */
    @Override
    public final String toText(CellAddress callback) {
        return this.toString();
    }
}
