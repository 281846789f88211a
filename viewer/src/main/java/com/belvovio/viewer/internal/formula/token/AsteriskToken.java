/*
 * Token for '*' with kind code 14; code that needs no source position can reuse getInstance rather
 * than constructing a new token.
 */
package com.belvovio.viewer.internal.formula.token;

public class AsteriskToken extends ConditionalOperand
{
    // Shared instance without a source position.
    private static AsteriskToken instance = new AsteriskToken(-1, -1);

    @Override
    public int kind() {return 14;}

    public AsteriskToken(int start, int end)
    {
        super(start, end);
    }

    @Override
    public String toString()
    {
        return "*";
    }

    public static AsteriskToken getInstance()
    {
        return instance;
    }
}
