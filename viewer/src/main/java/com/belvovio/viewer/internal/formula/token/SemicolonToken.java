/*
 * Token for ';' with kind code 0, the lowest TokenType value.
 */
package com.belvovio.viewer.internal.formula.token;

public class SemicolonToken extends ConditionalOperand
{
    /**
     * Shared instance with -1 positions; each call to getInstance returns this same object.
     */
    private static SemicolonToken instance = new SemicolonToken(-1, -1);

    @Override
    public int kind() {return 0;}

    public SemicolonToken(int start, int end)
    {
        super(start, end);
    }

    @Override
    public String toString()
    {
        return ";";
    }

    public static SemicolonToken getInstance()
    {
        return instance;
    }
}
