/*
 * Shared base for the descendant and child combinators that holds the left and right expressions.
 * It supplies a default precedence of 10 and a visit that walks the operands before this node.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.css.AbstractCssRule;

abstract class CombinatorBase extends Selector {
    private SelectorExpression left;
    private SelectorExpression right;

    protected CombinatorBase(SelectorExpression left, SelectorExpression right) {
        this.left = left;
        this.right = right;
    }

    protected SelectorExpression getLeft() {
        return this.left;
    }

    protected SelectorExpression getRight() {
        return this.right;
    }

    @Override
    public int getPrecedence() {
        return 10;
    }

    /**
     * Left is visited first, then right only when it is non-null, then this node. Both operands
     * must be Selector instances, or the casts throw ClassCastException.
     */
    @Override
    public void visit(AbstractCssRule context) {
        ((Selector) this.left).visit(context);
        if (this.right != null) {
            ((Selector) this.right).visit(context);
        }
        super.visit(context);
    }
}
