/*
 * Multiplies the numbers that add evaluates against the owner evaluator, so reset must run first
 * to start the product at 1. A zero or non-number result switches the product off, after which
 * getStart and getEnd both report zero. An error result is stored with its index, and add returns
 * true only then.
 */
package com.belvovio.viewer.internal.shapes;

class ProductPathContext extends AbstractRecord implements PathContext
{
    public ProductPathContext(FormulaEvaluator calculationOptions)
    {
        super(calculationOptions);
    }

    @Override
    public LayoutNode2 withStyle(FormulaEvaluator calculationOptions)
    {
        // A null evaluator reuses this context's owner.
        return new ProductPathContext(calculationOptions == null ? this.owner : calculationOptions);
    }

    @Override
    public void reset()
    {
        this.enabled = true;
        this.value = 1;
    }

    @Override
    public boolean add(int index, Expression expression)
    {
        Expression result = expression.evaluate(this.owner);
        // The error check comes before the enabled check, so errors are still recorded after a
        // zero has switched the product off.
        if (result.isError())
        {
            this.index = index;
            this.cachedBounds = result;
            return true;
        }
        else if (this.enabled)
        {
            if (result.isNumber())
            {
                // A zero ends the product: later numbers are no longer multiplied in and the
                // result stays zero.
                if (((NumberValue)result).isZero())
                {
                    this.enabled = false;
                }
                else
                {
                    this.value *= ((NumberValue)result).getValue();
                }
            }
            else
            {
                this.enabled = false;
            }
        }

        return false;
    }

    @Override
    public Expression getStart()
    {
        if (this.enabled)
        {
            return new NumberValue(this.value);
        }

        return NumberValue.ZERO;
    }

    @Override
    public Expression getEnd(boolean stop)
    {
        if (this.enabled)
        {
            return new NumberValue(this.value);
        }

        return NumberValue.ZERO;
    }
}
