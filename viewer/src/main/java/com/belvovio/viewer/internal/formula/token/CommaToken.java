/*
 * Token for ',' with kind code 12.
 */
package com.belvovio.viewer.internal.formula.token;

public class CommaToken extends ConditionalOperand
{
    /**
     * Shared token returned by getInstance; its start and end are -1, marking it as having no
     * source position.
     */
    private static CommaToken instance = new CommaToken(-1, -1);

    @Override
    public int kind() {return 12;}

    public CommaToken(int start, int end)
    {
        super(start, end);
    }

    @Override
    public String toString()
    {
        return ",";
    }

    public static CommaToken getInstance()
    {
        return instance;
    }
}
