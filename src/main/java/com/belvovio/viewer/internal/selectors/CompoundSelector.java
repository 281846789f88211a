/*
 * Joins two selectors with no separator between their CSS texts, so "div" and ".x" give "div.x",
 * and forwards a visitor to both.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css.AtRule;

public class CompoundSelector extends com.belvovio.viewer.internal.selectors.Selector2 {

    public CompoundSelector(com.belvovio.viewer.internal.selectors.Selector2 first, com.belvovio.viewer.internal.selectors.Selector2 second) {
        first_ = first;
        second_ = second;
    }

    /**
     * Reports 0 whatever its two parts report.
     */
    @Override
    public int specificity() {
        return 0;
    }

    @Override
    public String toCss() {
        return StringUtil.concat(first_.toCss(), second_.toCss());
    }

    /**
     * Unlike the binary selectors, this override calls only the two parts, first then second, and
     * does not call the base setVisitor.
     */
    @Override
    public void setVisitor(AtRule visitor) {
        first_.setVisitor(visitor);
        second_.setVisitor(visitor);
    }

    private com.belvovio.viewer.internal.selectors.Selector2 first_;
    private com.belvovio.viewer.internal.selectors.Selector2 second_;
}
