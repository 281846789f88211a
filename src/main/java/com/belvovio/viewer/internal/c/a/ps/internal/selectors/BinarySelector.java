/*
 * Holds the two operands of a two-part selector, adds their specificity and forwards resolution to
 * both.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.selectors;

import com.belvovio.viewer.internal.c.a.ps.internal.resolution.AdaptiveResampler;

abstract class BinarySelector extends ChartCategoryData {
    private ConnectionState left;
    private ConnectionState right;

    protected BinarySelector(ConnectionState left, ConnectionState right) {
        this.left = left;
        this.right = right;
    }

    protected ConnectionState getLeft() {
        return this.left;
    }

    protected ConnectionState getRight() {
        return this.right;
    }

    @Override
    public int specificity() {
        // With a TypeSelector (1) and an IdSelector (100) as operands, the sum is 101.
        return this.left.specificity() + this.right.specificity();
    }

    @Override
    public void resolve(AdaptiveResampler context) {
        // Resolves itself first, then each operand. Both operands must be ChartCategoryData
        // instances, or the casts throw ClassCastException.
        super.resolve(context);
        ((ChartCategoryData) this.left).resolve(context);
        ((ChartCategoryData) this.right).resolve(context);
    }
}
