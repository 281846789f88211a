/*
 * Token for '=' with kind code 13.
 */
package com.belvovio.viewer.internal.formula.token;

public class EqualsToken extends ConditionalOperand
{
    /**
     * Shared token with start and end of -1, returned by getInstance for uses that need no
     * position.
     */
    private static EqualsToken instance = new EqualsToken(-1, -1);

    @Override
    public int kind() {return 13;}

    public EqualsToken(int start, int end)
    {
        super(start, end);
    }

    @Override
    public String toString()
    {
        return "=";
    }

    public static EqualsToken getInstance()
    {
        return instance;
    }
}
