/*
 * Width resolver that keeps the largest width offered to it and reports that maximum as its
 * prototype, or zero before any width arrives. Overflow and index callbacks give a first value of
 * zero or raise a negative maximum to zero. Every fit call returns DONE.
 */
package com.belvovio.viewer.internal.shapes;

class MaxValueFunction extends AbstractWidthResolver
{
    private boolean hasValue = false;

    private double value;

    public MaxValueFunction(boolean breakIfOverflows, boolean trackRange)
    {
        super(breakIfOverflows, false, trackRange);
    }

    @Override
    public Expression getPrototype()
    {
        if (hasValue)
        {
            return new NumberValue(value);
        }
        return NumberValue.ZERO;
    }

    @Override
    protected boolean isFitted() {
        return hasValue && value >= 0;
    }

    @Override
    protected Expression fitOverflow()
    {
        if (hasValue)
        {
            if (value < 0)
            {
                value = 0;
            }
        }
        else
        {
            hasValue = true;
            value = 0;
        }
        return ResultCodes.DONE;
    }

    @Override
    protected Expression fitByIndex(int index)
    {
        return fitOverflow();
    }

    /**
     * Example: widths 3, then -2, then 7 leave value at 7. A lone -2 stays -2, and isFitted is
     * false until fitOverflow raises it to 0.
     */
    @Override
    protected Expression fitWidth(double width, boolean overflow)
    {
        if (hasValue)
        {
            if (width > value)
            {
                value = width;
            }
        }
        else
        {
            hasValue = true;
            value = width;
        }

        return ResultCodes.DONE;
    }

    @Override
    protected Expression fitWidthByIndex(double width, int index)
    {
        return fitWidth(width, false);
    }

}
