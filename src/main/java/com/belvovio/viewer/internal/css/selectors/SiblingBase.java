/*
 * Shared base for the sibling combinators that holds the left and right operands.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.css.AbstractCssRule;

abstract class SiblingBase extends Selector {
    private SelectorExpression left;
    private SelectorExpression right;

    protected SiblingBase(SelectorExpression left, SelectorExpression right) {
        this.left = left;
        this.right = right;
    }

    protected SelectorExpression getLeft() {
        return this.left;
    }

    protected SelectorExpression getRight() {
        return this.right;
    }

    /**
     * Unlike CombinatorBase, this records its own context before its operands. Right has no null
     * check, so both operands must be non-null Selector instances or the visit throws.
     */
    @Override
    public void visit(AbstractCssRule context) {
        super.visit(context);
        ((Selector) this.left).visit(context);
        ((Selector) this.right).visit(context);
    }
}
