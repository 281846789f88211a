/*
 * Wraps another StyleResolver2 and delegates to it unchanged, except that text output is enclosed
 * in parentheses.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

class ParenthesizedFormatter implements StyleResolver2 {
    private final StyleResolver2 inner;

    public final StyleResolver2 getInner() {
        return this.inner;
    }

    public ParenthesizedFormatter(StyleResolver2 inner) {
        this.inner = inner;
    }

    @Override
    public final FormulaValue toStyle(ContextHolder context) {
        return this.getInner().toStyle(context);
    }

    @Override
    public final String toText(CellAddress address) {
        // Inner text a+b becomes (a+b), and each nested wrapper adds one more pair.
        return StringUtil.format("({0})", this.getInner().toText(address));
    }

    @Override
    public String toString() {
        // Uses the inner object's own string form instead of toText, so no address is needed.
        return StringUtil.format("({0})", this.getInner());
    }
}
