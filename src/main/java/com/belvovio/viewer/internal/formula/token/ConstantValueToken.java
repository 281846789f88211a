/*
 * Token holding a name with kind code 6; toString writes it as '@' followed by the name, the same
 * prefix InstanceValueToken puts before an integer.
 */
package com.belvovio.viewer.internal.formula.token;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ConstantValueToken extends ConditionalOperand
{
    private String name;

    @Override
    public int kind() {return 6;}

    public final String getName()
    {
        return this.name;
    }

    public ConstantValueToken(String npName, int start, int end)
    {
        super(start, end);
        name = npName;
    }

    @Override
    public String toString()
    {
        return Strings.concat(new String[] { "@", getName() });
    }
}
