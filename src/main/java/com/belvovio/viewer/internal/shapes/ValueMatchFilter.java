/*
 * Tests a value with a CellRecord matcher, after resolving it against origin, and returns TRUE or
 * FALSE. When negate is set, the value must also have the matcher's type and pass matchesExact;
 * otherwise the looser matches is used.
 */
package com.belvovio.viewer.internal.shapes;

class ValueMatchFilter implements ValueFilter {
    private final FormulaEvaluator origin;
    private final CellRecord matcher;
    private final int lowerBound;
    private final int upperBound;
    private final boolean negate;
    private final int expectedType;

    public ValueMatchFilter(FormulaEvaluator origin, CellRecord matcher, int widthThreshold, int heightThreshold, boolean negate) {
        this.origin = origin;
        this.matcher = matcher;
        // The two thresholds are only kept so that withOrigin can pass them on.
        this.lowerBound = widthThreshold;
        this.upperBound = heightThreshold;
        this.negate = negate;
        // The matcher's type is read once here and compared on every strict evaluation.
        this.expectedType = matcher.getType();
    }

    @Override
    public LayoutNode2 withOrigin(FormulaEvaluator newOrigin) {
        // A null origin keeps the current one.
        return new ValueMatchFilter(newOrigin == null ? this.origin : newOrigin, this.matcher, this.lowerBound, this.upperBound, this.negate);
    }

    @Override
    public void bindContext(FormulaEvaluator context) {
    }

    @Override
    public Expression evaluate(Expression value) {
        if (this.negate) {
            value = value.resolveWith(this.origin);
            return value.getType() == this.expectedType && this.matcher.matchesExact(value) ? BooleanValue.TRUE : BooleanValue.FALSE;
        } else {
            return this.matcher.matches(value.resolveWith(this.origin)) ? BooleanValue.TRUE : BooleanValue.FALSE;
        }
    }

    @Override
    public Expression evaluateWithFlag(Expression value, boolean strict) {
        if (this.negate) {
            value = value.resolveWith(this.origin);
            return value.getType() == this.expectedType && this.matcher.matchesExact(value) ? BooleanValue.TRUE : BooleanValue.FALSE;
        } else {
            return this.matcher.matches(value.resolveWith(this.origin)) ? BooleanValue.TRUE : BooleanValue.FALSE;
        }
    }

    @Override
    public boolean isDone() {
        // The filter never reports itself as done.
        return false;
    }

    @Override
    public void setReversed(boolean reversed) {
    }

    @Override
    public int getPriority() {
        return 15;
    }
}
