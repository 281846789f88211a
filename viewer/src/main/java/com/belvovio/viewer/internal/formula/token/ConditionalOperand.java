/*
 * Base of every token class here, storing the start and end positions given to its constructor;
 * subclasses add only kind(), toString and any value of their own.
 */
package com.belvovio.viewer.internal.formula.token;

public abstract class ConditionalOperand
{
    // Returns the TokenType value of this token.
    public abstract int kind();

    private int start;

    public final int getStart()
    {
        return this.start;
    }

    private int end;

    public final int getEnd()
    {
        return this.end;
    }

    /**
     * Protected so only subclasses construct it; the shared instances pass -1 for both positions.
     */
    protected ConditionalOperand(int start, int end)
    {
        this.start = start;
        this.end = end;
    }
}
