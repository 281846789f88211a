/*
 * Base for layout nodes bound to one FormulaEvaluator fixed at construction. attachTo copies
 * settings and options from a different evaluator into that owner rather than replacing it.
 * isReady is always true and setReady ignores its argument. getIndex returns a constant, while
 * getIndex5 returns the index field, which starts at -1.
 */
package com.belvovio.viewer.internal.shapes;

// Referenced classes of package com.belvovio.viewer.internal.shapes:
//            LayoutNode2, FormulaEvaluator, Expression

abstract class AbstractRecord
    implements LayoutNode2
{

    protected final FormulaEvaluator owner;
    protected boolean enabled;
    protected int index;
    protected double value;
    protected Expression cachedBounds;

    protected AbstractRecord(FormulaEvaluator evaluator)
    {
        enabled = true;
        index = -1;
        value = 0.0D;
        owner = evaluator;
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    @Override
    public void setReady(boolean flag)
    {
    }

    @Override
    public void attachTo(FormulaEvaluator evaluator)
    {
        if (evaluator != owner)
        {
            owner.settings = evaluator.settings;
            owner.options = evaluator.options;
        }
    }

    @Override
    public int getIndex()
    {
        return 15;
    }

    public int getIndex5()
    {
        return index;
    }

    public Expression getCachedBounds()
    {
        return cachedBounds;
    }

    public boolean isVisible()
    {
        return true;
    }
}
