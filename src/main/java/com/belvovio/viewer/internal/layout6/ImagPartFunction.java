package com.belvovio.viewer.internal.layout6;

/**
 * Returns the imaginary part of the operand.
 */
class ImagPartFunction extends ElementBase2
{
    public ImagPartFunction()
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
        return new ImagPartFunction();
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
            return Double.valueOf(op.getImag());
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
