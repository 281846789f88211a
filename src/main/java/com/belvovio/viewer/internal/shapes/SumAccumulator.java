package com.belvovio.viewer.internal.shapes;

/**
 * Sums values, possibly holding the latest value back as pending while proceeding. The pending
 * value is added when a later value arrives, when a non-proceeding boolean, default or case-5
 * value is handled, or when the total is read.
 */
class SumAccumulator implements ColumnLayout
{
    /**
     * Whether an error value yields {@link ResultCodes#NONE} instead of the error itself
     */
    protected final boolean emitErrors;

    private double total;
    private boolean hasPending;
    private double pendingValue;

    /**
     * Initializes a new instance of the {@link SumAccumulator} class.
     *
     * @param emitErrors
     *            if true, an error value yields {@link ResultCodes#NONE} instead of the error
     */
    public SumAccumulator(boolean emitErrors)
    {
        this.total = 0;
        this.hasPending = false;
        this.pendingValue = 0;
        this.emitErrors = emitErrors;
    }

    /** Returns the accumulated total */
    @Override
    public Expression getPrototype()
    {
        // The pending value is cleared after it is flushed, so calling this again does not add it
        // twice.
        if (this.hasPending)
        {
            // add the pending value
            this.total = DoubleUtils.addWithUlpCheck(this.total, this.pendingValue, true);
            this.hasPending = false;
        }

        return new NumberValue(this.total);
    }

    @Override
    public boolean canApply(Expression expression, boolean proceeding)
    {
        return expression.isReducible();
    }

    @Override
    public Expression layoutWith(Expression expression, FormulaEvaluator evaluator,
                boolean proceeding)
    {
        expression = expression.reduce(evaluator);

        switch (expression.getKind())
        {
            // With a value already pending, the old pending value is added and the new one takes
            // its place, so hasPending stays true.
            case 1:
                if (this.hasPending)
                {
                    // add the pending value
                    this.total += this.pendingValue;

                    // proceeding, so grab the numeric value
                    if (proceeding)
                    {
                        this.pendingValue = ((NumberValue) expression).getValue();
                    }
                    else
                    {
                        // add the final value
                        this.total += ((NumberValue) expression).getValue();

                        // clear the pending value status
                        this.hasPending = false;
                    }
                }
                else
                {
                    // proceeding, so keep the value pending
                    if (proceeding)
                    {
                        // set the pending value
                        this.hasPending = true;
                        this.pendingValue = ((NumberValue) expression).getValue();
                    }
                    else
                    {
                        // nope, so just add the value
                        this.total += ((NumberValue) expression).getValue();
                    }
                }
                break;
            // While proceeding, this returns NONE and leaves the pending value untouched.
            case 3:
                {
                    if (proceeding)
                    {
                        return ResultCodes.NONE;
                    }

                    // handle the pending value
                    if (this.hasPending)
                    {
                        // add the pending value
                        this.total += this.pendingValue;

                        this.hasPending = false;
                    }

                    // accumulate the value
                    if (((ResultCodes) expression).booleanValue())
                    {
                        // A true result counts as 1, and a false result returns NONE without
                        // adding anything.
                        this.total++;
                        return null;
                    }
                    return ResultCodes.NONE;
                }
            // The pending value is left as it is, so an error does not flush it.
            case 4:
                {
                    // pass through any error ?
                    if (this.emitErrors)
                    {
                        return ResultCodes.NONE;
                    }
                    return expression;
                }
            // The pending value is flushed only when not proceeding. This case always returns
            // NONE.
            case 5:
                {
                    // handle the pending ?
                    if (this.hasPending && !proceeding)
                    {
                        // add the pending value
                        this.total += this.pendingValue;
                        this.hasPending = false;
                    }
                    return ResultCodes.NONE;
                }
            default:
                {
                    if (proceeding)
                    {
                        return ResultCodes.NONE;
                    }

                    // handle the pending value
                    if (this.hasPending)
                    {
                        // add the pending value
                        this.total += this.pendingValue;
                        this.hasPending = false;
                    }

                    // attempt to convert to a number
                    NumberValue convertedValue = expression.toNumber(evaluator, 7);
                    if (convertedValue == null)
                    {
                        return ErrorCodes.VALUE;
                    }

                    // accumulate the value
                    this.total += convertedValue.getValue();
                }
                break;
        }

        return null;
    }

    /**
     * Same as layoutWith, but each value is weighted by index.
     */
    @Override
    public Expression layoutWithIndex(Expression expression, FormulaEvaluator evaluator,
                boolean proceeding, int index)
    {
        expression = expression.reduce(evaluator);

        switch (expression.getKind())
        {
            case 1:
                if (this.hasPending)
                {
                    // add the pending value
                    this.total += this.pendingValue;

                    // proceeding, so grab the numeric value
                    if (proceeding)
                    {
                        this.pendingValue = ((NumberValue) expression).getValue();
                        // While proceeding, index - 1 copies are added now and one copy stays
                        // pending. For example, value 3 with index 4 adds 9 now and 3 later,
                        // making 12.
                        if (index > 1)
                        {
                            this.total += (this.pendingValue * (index - 1));
                        }
                    }
                    else
                    {
                        // add the final value
                        this.total += ((NumberValue) expression).getValue() * index;

                        // clear the pending value status
                        this.hasPending = false;
                    }
                }
                else
                {
                    // proceeding, so keep the value pending
                    if (proceeding)
                    {
                        // set the pending value
                        this.hasPending = true;
                        this.pendingValue = ((NumberValue) expression).getValue();
                        if (index > 1)
                        {
                            this.total += (this.pendingValue * (index - 1));
                        }
                    }
                    else
                    {
                        // nope, so just add the value
                        this.total += ((NumberValue) expression).getValue() * index;
                    }
                }
                break;
            case 3:
                {
                    if (proceeding)
                    {
                        return ResultCodes.NONE;
                    }

                    // handle the pending value
                    if (this.hasPending)
                    {
                        // add the pending value
                        this.total += this.pendingValue;

                        this.hasPending = false;
                    }

                    // accumulate the value
                    if (((ResultCodes) expression).booleanValue())
                    {
                        // A true result counts as index instead of 1.
                        this.total += index;
                        return null;
                    }
                    return ResultCodes.NONE;
                }
            case 4:
                {
                    // pass through any error ?
                    if (this.emitErrors)
                    {
                        return ResultCodes.NONE;
                    }
                    return expression;
                }
            case 5:
                {
                    // handle the pending ?
                    if (this.hasPending && !proceeding)
                    {
                        // add the pending value
                        this.total += this.pendingValue;
                        this.hasPending = false;
                    }
                    return ResultCodes.NONE;
                }
            default:
                {
                    if (proceeding)
                    {
                        return ResultCodes.NONE;
                    }

                    // handle the pending value
                    if (this.hasPending)
                    {
                        // add the pending value
                        this.total += this.pendingValue;
                        this.hasPending = false;
                    }

                    // attempt to convert to a number
                    NumberValue convertedValue = expression.toNumber(evaluator, 7);
                    if (convertedValue == null)
                    {
                        return ErrorCodes.VALUE;
                    }

                    // accumulate the value
                    this.total += convertedValue.getValue() * index;
                }
                break;
        }

        return null;
    }
}
