/*
 * Abstract base for selectors built from a left and a right part; it holds both parts and passes a
 * visitor down to them.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.c.a.s.c.css.AtRule;

public abstract class BinaryOperatorSelector extends com.belvovio.viewer.internal.selectors.Selector2 {

    protected BinaryOperatorSelector(com.belvovio.viewer.internal.selectors.SelectorPart left, com.belvovio.viewer.internal.selectors.SelectorPart right) {
        left_ = left;
        right_ = right;
    }

    protected final com.belvovio.viewer.internal.selectors.SelectorPart getLeft() {
        return left_;
    }

    protected final com.belvovio.viewer.internal.selectors.SelectorPart getRight() {
        return right_;
    }

    /**
     * Stores the visitor on this node first, then on the left and right parts. Both parts are cast
     * to Selector2, so each must be a non-null Selector2 or the cast or call throws.
     */
    @Override
    public void setVisitor(AtRule visitor) {
        super.setVisitor(visitor);
        ((Selector2)getLeft()).setVisitor(visitor);
        ((Selector2)getRight()).setVisitor(visitor);
    }

    private com.belvovio.viewer.internal.selectors.SelectorPart left_;
    private com.belvovio.viewer.internal.selectors.SelectorPart right_;
}
