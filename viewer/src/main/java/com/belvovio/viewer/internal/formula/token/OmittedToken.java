/*
 * Token with kind code 1 whose text form is '$'.
 */
package com.belvovio.viewer.internal.formula.token;

public class OmittedToken extends ConditionalOperand
{
    /**
     * Returned by getInstance; start and end of -1 mean it carries no source position.
     */
    private static OmittedToken instance = new OmittedToken(-1, -1);

    @Override
    public int kind() {return 1;}

    public OmittedToken(int start, int end)
    {
        super(start, end);
    }

    @Override
    public String toString()
    {
        return "$";
    }

    public static OmittedToken getInstance()
    {
        return instance;
    }
}
