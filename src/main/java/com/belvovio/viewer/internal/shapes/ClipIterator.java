/*
 * Holds a builder taken from copy() and treats contains and overlaps as edits to it: contains
 * includes the expression, overlaps excludes it, and both return false. getStart and getEnd read
 * the gathered range back, normalizing the builder first unless deferred applies; the iterator
 * reports no cached bounds and is never visible.
 */
package com.belvovio.viewer.internal.shapes;

class ClipIterator extends RangeIterator implements ClipRegion {
    private final RangeBuilder source;

    public ClipIterator(FormulaEvaluator style, RangeBuilder source, int start, int length) {
        super(style, start, length);
        // withStyle passes this builder back through this constructor, so each new iterator copies
        // it again.
        this.source = source.copy();
    }

    @Override
    public LayoutNode2 withStyle(FormulaEvaluator style) {
        // A null style keeps the current evaluator instead of clearing it.
        return new ClipIterator(style == null ? evaluator : style, this.source, start, length);
    }

    @Override
    public boolean contains(Expression max) {
        this.source.include(max);
        return false;
    }

    @Override
    public boolean overlaps(Expression range) {
        this.source.exclude(range);
        return false;
    }

    @Override
    public Expression getStart() {
        if (deferred) {
            return this.source.toExpression();
        } else {
            this.source.normalize();
            return this.source;
        }
    }

    @Override
    public Expression getEnd(boolean forceInclusive) {
        // With forceInclusive an empty builder yields null; otherwise an empty deferred builder is
        // returned unevaluated.
        if (forceInclusive) {
            if (this.source.isEmpty(evaluator, true)) {
                return null;
            }
        } else if (deferred && this.source.isEmpty(evaluator, true)) {
            return this.source.toExpression();
        }

        this.source.normalize();
        Expression result = this.source.evaluate(evaluator);
        // Any numeric zero result is swapped for the shared NumberValue.ZERO.
        if (result.isNumber() && ((NumberValue) result).isZero()) {
            result = NumberValue.ZERO;
        }

        return result;
    }

    @Override
    public Expression getCachedBounds() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
