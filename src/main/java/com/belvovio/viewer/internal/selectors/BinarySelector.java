/*
 * Abstract base for combinator selectors that hold a left part and an optional right part, with a
 * default specificity and visitor propagation.
 */
package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.c.a.s.c.css.AtRule;

public abstract class BinarySelector extends com.belvovio.viewer.internal.selectors.Selector2 {

    protected BinarySelector(com.belvovio.viewer.internal.selectors.SelectorPart left, com.belvovio.viewer.internal.selectors.SelectorPart right) {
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
     * Subclasses that do not override this, such as DescendantSelector, report 10.
     */
    @Override
    public int specificity() {
        return 10;
    }

    /**
     * Sends the visitor to the left part first, then to the right part only when it is non-null,
     * and stores it on this node last. The left part must be a non-null Selector2.
     */
    @Override
    public void setVisitor(AtRule visitor) {
        ((Selector2)getLeft()).setVisitor(visitor);
        if (getRight() != null) {
            ((Selector2)getRight()).setVisitor(visitor);
        }
        super.setVisitor(visitor);
    }

    private com.belvovio.viewer.internal.selectors.SelectorPart left_;
    private com.belvovio.viewer.internal.selectors.SelectorPart right_;
}
