/*
 * Token carrying a plain integer with kind code 2; unlike EntityInstanceToken and
 * InstanceValueToken, its toString adds no prefix and returns only the IntFormatter text of the
 * value.
 */
package com.belvovio.viewer.internal.formula.token;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;

public class IntegerToken extends ConditionalOperand
{
    private int value;

    @Override
    public int kind() {return 2;}

    public final int getValue()
    {
        return this.value;
    }

    public IntegerToken(int npValue, int start, int end)
    {
        super(start, end);
        value = npValue;
    }

    @Override
    public String toString()
    {
        return IntFormatter.format(getValue());
    }
}
