/*
 * Wraps one double as a cell record, replacing any value that NumberUtils.isSpecial flags with 0
 * and marking it with flag bit 8. Comparisons take an argument against the stored value. They
 * return 1 when the argument is larger, -1 when it is smaller, and 0 when
 * DoubleUtils.equalsWithinUlp treats the two as equal. A special record compares the argument with
 * zero instead. The boolean match methods pass these results to matchesComparison from the base
 * class.
 */
package com.belvovio.viewer.internal.shapes;

class DoubleValue extends CellRecord
{
    protected final double value;

    DoubleValue(byte series, double value)
    {
        // A special input sets flag 8 and stores 0, so getValue never returns the special number
        // itself.
        super(series, NumberUtils.isSpecial(value) ? 8 : 0);
        this.value = NumberUtils.isSpecial(value) ? 0 : value;
    }

    protected DoubleValue(byte series, double value, int supportFlags)
    {
        // Bit 8 is added to the caller's flags, so supportFlags 2 with a special value gives 10.
        super(series, NumberUtils.isSpecial(value) ? (8 | supportFlags) : supportFlags);
        this.value = NumberUtils.isSpecial(value) ? 0 : value;
    }

    protected DoubleValue(byte series, DoubleValue value)
    {
        super(series, value);
        this.value = value.value;
    }

    @Override CellRecord copyWithSeries(byte series)
    {
        return new DoubleValue(series, this);
    }

    boolean isSpecial()
    {
        return (flags & 8) != 0;
    }

    @Override public int getKind()
    {
        return 1;
    }

    @Override public Brush2 toValue()
    {
        // A special record yields the shared NumberValue.ZERO rather than a NumberValue built from
        // the stored 0.
        if (isSpecial())
            return NumberValue.ZERO;
        else
            return new NumberValue(value);
    }

    public double getValue()
    {
        return value;
    }

    @Override public boolean isTextual()
    {
        return false;
    }

    @Override public boolean isLogical()
    {
        return false;
    }

    @Override public double[] getValues()
    {
        return providesValues() ? new double[] { value } : null;
    }

    @Override public double[] getValueArray()
    {
        return providesValueArray() ? new double[] { value } : null;
    }

    @Override public boolean setOption(int option, Object duration)
    {
        // Option 1 needs a Double and option 6 needs an Integer, which is widened to double; any
        // other option ignores the argument.
        if (option == 1)
            return matchesDouble(((java.lang.Double) duration).doubleValue());
        else if (option == 6)
            return matchesDouble(((java.lang.Integer) duration).intValue());
        else
            return providesValueArray();
    }

    @Override public boolean equalsValue(Brush2 second)
    {
        if (second.isNumeric())
            return compareWith(second);
        else
            return providesValueArray();
    }

    @Override public boolean compareWith(Brush2 righto)
    {
        return matchesComparison(compareNumber(righto));
    }

    public boolean matchesDouble(double number)
    {
        return matchesComparison(compareDouble(number));
    }

    public int compareDouble(double value2)
    {
        if (isSpecial())
            if (value2 < Double.MIN_VALUE && value2 > (0 - Double.MIN_VALUE))
                return 0;
            else if (value2 > 0)
                return 1;
            else
                return -1;
        // Example: a stored 2.0 with argument 3.0 gives 1, and with argument 1.0 gives -1.
        if (DoubleUtils.equalsWithinUlp(value2, this.value))
            return 0;
        else if (value2 > this.value)
            return 1;
        else
            return -1;
    }

    @Override public int compareNumber(Brush2 righto)
    {
        // The operand must be a NumberValue; the cast throws ClassCastException for other Brush2
        // types.
        double y = ((NumberValue) righto).getValue();
        if (isSpecial())
            if (NumberUtils.isSpecial(y))
                return 0;
            else if (y > 0)
                return 1;
            else
                return -1;
        if (DoubleUtils.equalsWithinUlp(y, value))
            return 0;
        else if (y > value)
            return 1;
        else
            return -1;
    }

    @Override public int compareNumbers(Brush2 first, Brush2 righto)
    {
        double y1 = ((NumberValue) first).getValue();
        double y2 = ((NumberValue) righto).getValue();
        // The order here runs the other way: 1 means first is larger, and this record's own value
        // plays no part. Only the second operand's special state is tested before the sign of the
        // first decides.
        if (NumberUtils.isSpecial(y2))
            if (NumberUtils.isSpecial(y1))
                return 0;
            else if (y1 > 0)
                return 1;
            else
                return -1;
        if (DoubleUtils.equalsWithinUlp(y1, y2))
            return 0;
        else if (y1 > y2)
            return 1;
        else
            return -1;
    }
    static int compareDoubles(double left, double right)
    {
        if (DoubleUtils.equalsWithinUlp(left, right))
            return 0;
        else
        {
            if (left > right)
                return 1;
            else return -1;
        }
    }
}
