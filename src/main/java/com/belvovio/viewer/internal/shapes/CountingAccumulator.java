/*
 * Counts how often one target expression, matched by reference, passes through layout, and reports
 * the tally as a number prototype.
 */
package com.belvovio.viewer.internal.shapes;

class CountingAccumulator implements ColumnLayout {
    private int count = 0;
    private Expression target;

    CountingAccumulator(Expression target) {
        this.target = target;
    }

    @Override
    public Expression getPrototype() {
        // The shared ZERO and ONE constants cover the two smallest counts; any larger count gets a
        // new NumberValue.
        if (this.count == 0)
            return NumberValue.ZERO;
        if (this.count == 1)
            return NumberValue.ONE;
        return new NumberValue(this.count);
    }

    @Override
    public boolean canApply(Expression expression, boolean b) {
        // Compares by reference, so this is true for every expression except the target itself.
        return expression != this.target;
    }

    @Override
    public Expression layoutWith(Expression expression, FormulaEvaluator evaluator, boolean b) {
        // A non-target gets the NO_MATCH code; the target bumps the tally and returns null.
        if (expression != this.target)
            return ResultCodes.NO_MATCH;
        ++this.count;
        return null;
    }

    @Override
    public Expression layoutWithIndex(Expression expression, FormulaEvaluator evaluator, boolean b, int count) {
        if (expression != this.target)
            return ResultCodes.NO_MATCH;
        // Adds the whole repeat count at once, e.g. a count of 3 raises the tally by 3 in one
        // call.
        this.count += count;
        return null;
    }
}
