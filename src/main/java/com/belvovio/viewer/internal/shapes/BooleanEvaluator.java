/*
 * Folds a series of values into one boolean. Each layoutWith call turns an evaluated expression
 * into a boolean where it can and passes it to markResult, and getPrototype reports the folded
 * result. In strict mode the fold starts true and acts as an AND; otherwise it starts false and
 * acts as an OR.
 */
package com.belvovio.viewer.internal.shapes;

class BooleanEvaluator implements ColumnLayout {
    /**
     * Stays false until markResult first runs, so getPrototype returns the error value if nothing
     * was ever folded in.
     */
    private boolean assigned = false;
    private boolean result = false;
    private boolean strict;

    public BooleanEvaluator(boolean strict) {
        this.strict = strict;
        result = strict;
    }

    @Override
    public Expression getPrototype() {
        if (!assigned) {
            return ErrorValue.VALUE;
        }
        return result ? BooleanValue.TRUE : BooleanValue.FALSE;
    }

    @Override
    public boolean canApply(Expression expression, boolean enabled) {
        return enabled && expression.isRange();
    }

    @Override
    public Expression layoutWith(Expression expression, FormulaEvaluator evaluator, boolean dryRun) {
        if (expression != null) {
            expression = expression.evaluate(evaluator);
        }

        // A null expression, or one that evaluates to null, counts as false, but a dry run leaves
        // the state untouched.
        if (expression == null) {
            if (dryRun) {
                return BooleanValue.FALSE;
            }
            markResult(false);
            return BooleanValue.FALSE;
        }

        switch (expression.getKind()) {
            case 1:
                markResult(((NumberValue) expression).getValue() != 0.0);
                return BooleanValue.FALSE;
            case 3:
                markResult(((BooleanValue) expression).booleanValue());
                return BooleanValue.FALSE;
            // Kind 4 is returned unchanged without being folded, so the caller sees it instead of
            // the usual FALSE.
            case 4:
                return expression;
            default:
                break;
        }

        // Other kinds are simplified only outside a dry run with evaluation enabled; a failed
        // simplification returns the error value and records nothing.
        if (!dryRun && !evaluator.options.skipEvaluation) {
            BooleanValue simplified = expression.simplify(evaluator);
            if (simplified == null) {
                return ErrorValue.VALUE;
            }
            markResult(simplified.booleanValue());
            return BooleanValue.FALSE;
        }

        return BooleanValue.FALSE;
    }

    @Override
    public Expression layoutWithIndex(Expression expression, FormulaEvaluator evaluator, boolean dryRun, int unused) {
        return layoutWith(expression, evaluator, dryRun);
    }

    // Strict mode is cleared by any false value; otherwise any true value sets the result.
    private void markResult(boolean value) {
        assigned = true;
        if (strict) {
            if (!value) {
                result = false;
            }
        } else if (value) {
            result = true;
        }
    }
}
