package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.SelectorVisitor;

/**
 * The <b>BinarySelector</b> abstract class represents selector by combinator operation between two selectors.
 */
abstract class BinarySelector extends Selector2 {
    private SelectorNode left;
    private SelectorNode right;

    /**
     * Initializes a new instance of the BinarySelector class.
     *
     * @param left Left selector
     * @param right Right selector
     */
    protected BinarySelector(SelectorNode left, SelectorNode right) {
        this.left = left;
        this.right = right;
    }

    /**
     * Gets the left selector
     */
    protected SelectorNode getLeft() {
        return left;
    }

    /**
     * Gets right selector
     */
    protected SelectorNode getRight() {
        return right;
    }

    @Override
    public int getSpecificity() {
        // The specificity of the two sides adds up. For example, type (1) plus id (100) gives 101.
        return left.getSpecificity() + right.getSpecificity();
    }

    @Override
    public void accept(SelectorVisitor visitor) {
        // The visit order is this node, then the left side, then the right side. Both sides must
        // be Selector2 instances, or the cast throws.
        super.accept(visitor);
        ((Selector2)left).accept(visitor);
        ((Selector2)right).accept(visitor);
    }
}
