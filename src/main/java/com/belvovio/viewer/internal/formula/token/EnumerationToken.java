/*
 * Token holding a name with kind code 9; toString wraps it in dots, so a name X is written as .X.
 * and the dots exist only in the output, not in the stored name.
 */
package com.belvovio.viewer.internal.formula.token;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class EnumerationToken extends ConditionalOperand
{
    private String name;

    @Override
    public int kind() {return 9;}

    public final String getName()
    {
        return this.name;
    }

    public EnumerationToken(String npName, int start, int end)
    {
        super(start, end);
        name = npName;
    }

    @Override
    public String toString()
    {
        return Strings.concat(new String[] { ".", getName(), "." });
    }
}
