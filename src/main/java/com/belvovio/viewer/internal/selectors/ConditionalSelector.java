/*
 * Attaches a condition to a selector part and writes the part's CSS followed by the condition
 * text, so "input" with a condition written as [type="text"] gives input[type="text"].
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css.AtRule;

public class ConditionalSelector extends com.belvovio.viewer.internal.selectors.Selector2 {

    public ConditionalSelector(com.belvovio.viewer.internal.selectors.SelectorPart left, com.belvovio.viewer.internal.selectors.Condition condition) {
        left_ = left;
        condition_ = condition;
    }

    public final com.belvovio.viewer.internal.selectors.SelectorPart getLeft() {
        return left_;
    }

    public final com.belvovio.viewer.internal.selectors.Condition getCondition() {
        return condition_;
    }

    /**
     * Reports 0 whatever its part and condition are.
     */
    @Override
    public int specificity() {
        return 0;
    }

    @Override
    public String toCss() {
        return StringUtil.concat(getLeft().toCss(), getCondition().toCondition());
    }

    /**
     * The condition receives the visitor as its context first, then the left part, then this node.
     * The condition must be a ContextAwareSelector and the left part a Selector2, or the casts
     * throw.
     */
    @Override
    public void setVisitor(AtRule visitor) {
        ((ContextAwareSelector)condition_).setContext(visitor);
        ((Selector2)left_).setVisitor(visitor);
        super.setVisitor(visitor);
    }

    private final com.belvovio.viewer.internal.selectors.SelectorPart left_;
    private final com.belvovio.viewer.internal.selectors.Condition condition_;
}
