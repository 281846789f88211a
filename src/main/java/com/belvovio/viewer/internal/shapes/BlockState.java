/*
 * Caches what comes out of narrowing expressions to a bounding evaluator. overlaps restricts each
 * expression with the stored bounds and records the result, and the three getters return that
 * record. A RESET expression passed to contains clears the record back to EmptyValue.
 */
package com.belvovio.viewer.internal.shapes;

class BlockState implements ClipRegion
{
    private FormulaEvaluator bounds;
    private Expression currentResult;

    BlockState(FormulaEvaluator bounds)
    {
        currentResult = EmptyValue.INSTANCE;
        this.bounds = bounds;
    }

    @Override
    public LayoutNode2 withStyle(FormulaEvaluator evaluator)
    {
        // A null evaluator keeps this instance and its cached result; any other evaluator gives a
        // fresh block that starts empty.
        return evaluator == null ? this : new BlockState(evaluator);
    }

    @Override
    public int getIndex()
    {
        return 15;
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    @Override
    public void setReady(boolean ready)
    {
    }

    /**
     * Copies the limits of the given evaluator into this block's own one.
     */
    @Override
    public void attachTo(FormulaEvaluator evaluator)
    {
        // Passing the stored evaluator itself is skipped. Any other evaluator's limits are written
        // into the stored evaluator in place, so every other holder of that object sees the new
        // limits.
        if (evaluator != bounds)
        {
            bounds.lower = evaluator.lower;
            bounds.upper = evaluator.upper;
        }
    }

    @Override
    public boolean isVisible()
    {
        return true;
    }

    @Override
    public boolean contains(Expression expression)
    {
        if (expression == BooleanValue.RESET)
        {
            this.currentResult = EmptyValue.INSTANCE;
            return true;
        }
        return false;
    }

    /**
     * Returns true if block may have content for item position specified
     */
    @Override
    public boolean overlaps(Expression expression)
    {
        expression = expression.restrictTo(bounds);
        // A result beyond the bounds is kept but reported as no overlap. A result within the
        // bounds, or one that is neither, reports true; the latter caches EmptyValue rather than
        // the expression.
        if (expression.isBeyond())
        {
            currentResult = expression;
            return false;
        }

        if (expression.isWithin())
        {
            currentResult = expression;
            return true;
        }

        currentResult = EmptyValue.INSTANCE;
        return true;
    }

    @Override
    public Expression getStart()
    {
        return currentResult;
    }

    @Override
    public Expression getEnd(boolean inclusive)
    {
        return currentResult;
    }

    @Override
    public Expression getCachedBounds()
    {
        return currentResult;
    }
}
