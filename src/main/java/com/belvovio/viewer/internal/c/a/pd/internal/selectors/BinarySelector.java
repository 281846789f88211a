/*
 * Base for selectors that combine two selectors, held as left and right operands; subclasses
 * define how the two are matched and rendered as text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.CSSRuleBase;

/**
 * CSS selector with children selectors.
 *
 */
public abstract class BinarySelector extends Selector3 {
    private Selector2 left;
    private Selector2 right;
    /**
     * Constructor
     *
     * @param left  Selector2
     * @param right Selector2
     */
    protected BinarySelector(Selector2 left, Selector2 right) {
        this.left = left;
        this.right = right;
    }

    protected Selector2 getLeft() {
        return left;
    }

    protected Selector2 getRight() {
        return right;
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public int getSpecificity() {
        // Specificity is the sum of both operands, so in body > p both body and p count.
        return getLeft().getSpecificity() + getRight().getSpecificity();
    }

    @Override
    public void setVisitor(CSSRuleBase value) {
        ((Selector3)(getLeft())).setVisitor(value);
        if (getRight() != null) {
            ((Selector3)(getRight())).setVisitor(value);
        }
        // The visitor is pushed down to the operands first and is then stored on this selector.
        super.setVisitor(value);
    }

    @Override
    public boolean isPseudoElement() {
        // The combination counts as a pseudo-element if either operand is one.
        return ((Selector3)(getLeft())).isPseudoElement() || ((Selector3)(getRight())).isPseudoElement();
    }
}
