/*
 * Tracks quote nesting depth and picks opening and closing strings from a list of quote pairs
 * according to that depth.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rendertree;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class QuoteTracker {
    /**
     * Count of currently open quotes; it never goes below zero.
     */
    private int depth;

    public String openQuote(CSSValue value) {
        String result = StringHelper.EMPTY;

        if (CSSValue.op_Inequality(value, CSSKeywords.Identifiers.NONE)) {
            CSSValueList list = (CSSValueList) value;
            // Item 2d is the opening quote for depth d. Past the end of the list the last pair's
            // opening quote is reused, e.g. with two pairs, depth 2 picks item 2.
            if (depth * 2 >= list.getLength()) {
                result = list.get_Item(list.getLength() - 2).getCSSText();
            } else {
                result = list.get_Item(depth * 2).getCSSText();
            }
        }

        // Depth rises even when the value is none, so a later close still balances.
        ++depth;
        return result;
    }

    public String closeQuote(CSSValue value) {
        String result = StringHelper.EMPTY;

        // An unmatched close produces nothing and leaves depth at zero.
        if (depth == 0)
            return result;

        // Decrementing first makes the close pick the same pair its matching open used.
        --depth;

        if (CSSValue.op_Inequality(value, CSSKeywords.Identifiers.NONE)) {
            CSSValueList list = (CSSValueList) value;
            if (depth * 2 + 1 >= list.getLength()) {
                result = list.get_Item(list.getLength() - 1).getCSSText();
            } else {
                result = list.get_Item(depth * 2 + 1).getCSSText();
            }
        }

        return result;
    }

    /**
     * Adjusts nesting without producing any text.
     */
    public void incrementDepth() {
        ++depth;
    }

    public void decrementDepth() {
        if (depth == 0)
            return;

        --depth;
    }

}
