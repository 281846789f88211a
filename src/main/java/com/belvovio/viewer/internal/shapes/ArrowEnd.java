package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.StringBuilderUtils;

class ArrowEnd implements ColumnLayout
{
    /**
     * Only 412 and 413 are handled by the switches below.
     */
    private int endType; // 412 || 413
    private Complex point = null;

    public ArrowEnd(int endType)
    {
        this.endType = endType;
        initPoint(-1, -1);
    }

    /**
     * Resets point to the identity for its fold, so the next value starts a new sum or product.
     */
    public void initPoint(int columnNumber, int rowNumber)
    {
        switch (this.endType)
        {
        case 412:
            this.point = new Complex(0.0, 0.0);
            break;
        case 413:
            this.point = new Complex(1.0, 0.0);
            break;
        }
    }

    @Override
    public Expression getPrototype()
    {
        // Uses the accumulated point, so the text depends on every value folded in so far.
        return new CellKey(StringBuilderUtils.toText(this.point));
    }

    @Override
    public boolean canApply(Expression token, boolean isBlank)
    {
        return token.isResolved();
    }

    @Override
    public Expression layoutWith(Expression expression, FormulaEvaluator evaluator, boolean isEmpty)
    {
        Complex value = null;
        Expression val = expression.resolve(evaluator);
        // Kind 1 is read as a real number. Kind 4 is handed back unchanged and kind 5 yields the
        // default boolean. Any other kind has its boxed value parsed as complex text, and a parse
        // failure gives the NUM error.
        switch (val.getKind())
        {
        default:
            Object boxedValue2 = val.getBoxedValue();
            // A null boxed value leaves value null, which ends in the default boolean rather than
            // an error.
            if (boxedValue2 != null)
            {
                try
                {
                    value = new Complex(StringBuilderUtils.toStringValue(boxedValue2));
                }
                catch (Exception ex)
                {
                    return ErrorValue.NUM;
                }
            }
            break;
        case 1:
            value = new Complex(((NumberValue) val).getValue(), 0.0);
            break;
        case 4:
            return val;
        case 5:
            return BooleanValue.DEFAULT_VALUE;
        }

        if (value != null)
        {
            switch (this.endType)
            {
            case 412:
                // For example, with type 413 and point 2+1i, a value of 3 gives 6+3i.
                this.point = this.point.add(value);
                return null;
            case 413:
                this.point = this.point.multiply(value);
                return null;
            }
        }

        return BooleanValue.DEFAULT_VALUE;
    }

    /**
     * Converts the value the same way as layoutWith but applies it index times: type 412 adds
     * value times index once, and type 413 multiplies by the value index times.
     */
    @Override
    public Expression layoutWithIndex(Expression expression, FormulaEvaluator evaluator, boolean isEmpty, int index)
    {
        Complex value = null;
        Expression val = expression.resolve(evaluator);
        switch (val.getKind())
        {
        default:
            Object boxedValue2 = val.getBoxedValue();
            if (boxedValue2 != null)
            {
                try
                {
                    value = new Complex(StringBuilderUtils.toStringValue(boxedValue2));
                }
                catch (Exception ex)
                {
                    return ErrorValue.NUM;
                }
            }
            break;
        case 1:
            value = new Complex(((NumberValue) val).getValue(), 0.0);
            break;
        case 4:
            return val;
        case 5:
            return BooleanValue.DEFAULT_VALUE;
        }

        if (value != null)
        {
            switch (this.endType)
            {
            case 412:
                // An index of 1 or below adds the value once, unscaled; index 3 with value 2 adds
                // 6.
                if (index > 1)
                {
                    value.setReal(value.getReal() * index);
                    value.setImag(value.getImag() * index);
                }
                this.point = this.point.add(value);
                return null;
            case 413:
                if (index > 1)
                {
                    // With index 3 and value 2 the loop runs three times and multiplies point by
                    // 8; index > 1 guarantees the decrement reaches 0.
                    do
                    {
                        this.point = this.point.multiply(value);
                    }
                    while (--index != 0);
                }
                else this.point = this.point.multiply(value);
                return null;
            }
        }

        return BooleanValue.DEFAULT_VALUE;
    }
}
