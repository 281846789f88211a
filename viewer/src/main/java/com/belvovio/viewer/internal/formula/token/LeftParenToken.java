/*
 * Token for '(' with kind code 10, the counterpart of RightParenToken with code 11.
 */
package com.belvovio.viewer.internal.formula.token;

public class LeftParenToken extends ConditionalOperand
{
    /**
     * Single instance from getInstance with -1 positions; tokens with real positions come from the
     * public constructor.
     */
    private static LeftParenToken instance = new LeftParenToken(-1, -1);

    @Override
    public int kind() {return 10;}

    public LeftParenToken(int start, int end)
    {
        super(start, end);
    }

    @Override
    public String toString()
    {
        return "(";
    }

    public static LeftParenToken getInstance()
    {
        return instance;
    }
}
