package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.CSSRuleBase;

/**
 * Base class for two-sided combinators; it holds the left and right selectors.
 */
public abstract class CombinatorSelector extends Selector3 {
    /// 
    /// Combinator left side.
    /// 
    private Selector2 left;

    /// 
    /// Combinator right side.
    /// 
    private Selector2 right;

    /// 
    /// Creates new combinator selector instance.
    /// 
    /// <param name="left">
    /// The left selector.
    /// </param>
    /// <param name="right">
    /// The right selector.
    /// </param>
    protected CombinatorSelector(Selector2 left, Selector2 right) {
        this.left = left;
        this.right = right;
    }

    /// 
    /// Gets left side of combinator.
    /// 
    protected Selector2 getLeft() {
        return this.left;
    }

    /// 
    /// Gets right side of combinator.
    /// 
    protected Selector2 getRight() {
        return this.right;
    }

    /// 
    /// Get specificity
    /// 
    @Override
    public int getSpecificity() {
        // "div ~ #x" gives 1 + 100 = 101.
        return getLeft().getSpecificity() + getRight().getSpecificity();
    }

    /**
     * Both sides are cast to Selector3, so each must be one or a ClassCastException is thrown. All
     * three objects end up sharing the same rule.
     */
    @Override
    public void setVisitor(CSSRuleBase visitor) {
        super.setVisitor(visitor);
        ((Selector3) getLeft()).setVisitor(visitor);
        ((Selector3) getRight()).setVisitor(visitor);
    }
}
