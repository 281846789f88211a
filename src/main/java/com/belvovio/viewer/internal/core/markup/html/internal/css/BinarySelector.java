package com.belvovio.viewer.internal.core.markup.html.internal.css;

import com.belvovio.viewer.internal.core.markup.html.internal.styling.Context;

/**
 * Represent base class for multiple selectors.Contains two nested selectors.
 */
abstract class BinarySelector extends ChartCategoryData {
    /**
     * Left selector.
     */
    private ConnectionState left;

    /**
     * Right selector.
     */
    private ConnectionState right;

    /**
     * Creates new binary selector.
     *
     * @param left Left selector.
     * @param right Right selector.
     */
    protected BinarySelector(ConnectionState left, ConnectionState right) {
        // Neither side may be null, because getSpecificity and attach dereference both.
        this.left = left;
        this.right = right;
    }

    /**
     * @return Left selector.
     */
    protected ConnectionState getLeft() {
        return this.left;
    }

    /**
     * @return Right selector.
     */
    protected ConnectionState getRight() {
        return this.right;
    }

    /**
     * @return Combined specificity of two selectors.
     */
    @Override
    public int getSpecificity() {
        // Sums both sides: 10 on the left and 1 on the right give 11.
        return this.left.getSpecificity() + this.right.getSpecificity();
    }

    /**
     * The attach method wires selector internals.
     *
     * @param context The context.
     */
    @Override
    public void attach(Context context) {
        // Base first, then left, then right; both sides must be ChartCategoryData instances or the
        // casts throw ClassCastException.
        super.attach(context);
        ((ChartCategoryData) this.left).attach(context);
        ((ChartCategoryData) this.right).attach(context);
    }
}
