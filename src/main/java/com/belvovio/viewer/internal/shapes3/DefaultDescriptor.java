/*
 * A fallback StyleResolver2 that ignores its inputs: toStyle returns a new empty FormulaValue, and
 * toText and toString both return StringUtil.DEFAULT_FONT.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

class DefaultDescriptor implements StyleResolver2 {
    @Override
    public final FormulaValue toStyle(ContextHolder context) {
        return FormulaValue.createEmpty();
    }

    @Override
    public final String toText(CellAddress cellAddress) {
        return StringUtil.DEFAULT_FONT;
    }

    @Override
    public String toString() {
        return StringUtil.DEFAULT_FONT;
    }
}
