/*
 * Unary prefix transform that negates a numeric value and keeps its decimals; when built with
 * reversed, it also marks the result as a percent.
 */
package com.belvovio.viewer.internal.layout7;

final class ReversedTransform extends NumericTransform
{
    private boolean reversed;

    ReversedTransform() {
        this(false);
    }

    ReversedTransform(final boolean reversed) {
        this.reversed = reversed;
    }

    @Override
    protected final LayoutResult apply(final NumericValue3 value) {
        // Example: 4.5 with 1 decimal becomes -4.5 with 1 decimal.
        final NumericValue3 negated = NumericValue3.negated(value, -value.getValue(), value.getDecimals());
        if (this.reversed) {
            negated.setPercent(true);
        }
        return negated;
    }

    @Override
    final int getArity() {
        return 1;
    }

    @Override
    final boolean isPrefix() {
        return true;
    }
}
