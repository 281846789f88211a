package com.belvovio.viewer.internal.layout6;

/**
 * Returns the real part of the operand.
 */
class RealPartFunction extends ElementBase2
{
    public RealPartFunction()
    {
        super(StringDecoder.decode(new byte[] {}));
    }

    /**
     * Creates a copy of this element.
     *
     * @return Self-copy.
     */
    @Override
    public Token copyValue()
    {
        return new RealPartFunction();
    }

    /**
     * Resolves value from the context.
     */
    @Override
    public Object resolveValue(Object context)
    {
        try
        {
            Reference2 op = asReference(new FormulaEvaluator(getChildren().get(0).getValue()).evaluate(context));
            return Double.valueOf(op.getReal());
        }
        catch (RuntimeException e)
        {
            throw new FormulaException(getName());
        }
    }

    /**
     * The maximum number of operands of the function.
     */
    @Override
    protected int count()
    {
        return 1;
    }
}
