/*
 * Token for ')' with kind code 11, the counterpart of LeftParenToken with code 10.
 */
package com.belvovio.viewer.internal.formula.token;

public class RightParenToken extends ConditionalOperand
{
    /**
     * Shared instance with start and end of -1, returned by getInstance for uses that need no
     * position.
     */
    private static RightParenToken instance = new RightParenToken(-1, -1);

    @Override
    public int kind() {return 11;}

    public RightParenToken(int start, int end)
    {
        super(start, end);
    }

    @Override
    public String toString()
    {
        return ")";
    }

    public static RightParenToken getInstance()
    {
        return instance;
    }
}
