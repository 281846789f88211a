/*
 * Captures exactly one expression. The first layoutWith or layoutWithIndex call stores it, and any
 * later call returns NUM. getPrototype gives VALUE until something is stored.
 */
package com.belvovio.viewer.internal.shapes;

class SingleShotSink implements ColumnLayout {
    private Expression result = null;
    private boolean consumed = false;

    @Override
    public Expression getPrototype() {
        return consumed ? result : ErrorCodes.VALUE;
    }

    @Override
    public boolean canApply(Expression expr, boolean recurse) {
        return false;
    }

    @Override
    public Expression layoutWith(Expression expr, FormulaEvaluator ev, boolean recurse) {
        if (consumed) {
            return ErrorCodes.NUM;
        }
        result = expr;
        consumed = true;
        return null;
    }

    @Override
    public Expression layoutWithIndex(Expression expr, FormulaEvaluator ev, boolean recurse, int index) {
        if (consumed) {
            return ErrorCodes.NUM;
        }
        result = expr;
        consumed = true;
        // The expression is stored before the index check, so an index above 1 still uses up the
        // sink while returning NUM.
        if (index > 1) {
            return ErrorCodes.NUM;
        }
        return null;
    }
}
