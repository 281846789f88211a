/*
 * Token carrying an integer value with kind code 8.
 */
package com.belvovio.viewer.internal.formula.token;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class InstanceValueToken extends ConditionalOperand
{
    private int value;

    @Override
    public int kind() {return 8;}

    public final int getValue()
    {
        return this.value;
    }

    public InstanceValueToken(int npValue, int start, int end)
    {
        super(start, end);
        value = npValue;
    }

    @Override
    public String toString()
    {
        // The result is '@' joined to the IntFormatter text of the value, the same prefix
        // ConstantValueToken puts before a name, so the two are told apart only by kind().
        return Strings.concat(new String[] { "@", IntFormatter.format(getValue()) });
    }
}
