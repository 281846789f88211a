/*
 * A formula node that always evaluates to the number given at construction, ignoring both the
 * evaluation context and the environment.
 */
package com.belvovio.viewer.internal.visio;

class ConstantValueFormula extends FormulaExpression
{
    protected double value = 0;

    public ConstantValueFormula(double value)
    {
        this.value = value;
    }

    @Override
    public double evaluate(EvalContext context, Environment2 environment)
    {
        return this.value;
    }

    public double getValue()
    {
        return this.value;
    }
}
