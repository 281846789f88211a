package com.belvovio.viewer.internal.codec.frame;

/**
 * Holds an index and a codestream; they start as 0 and null.
 */
public class CodestreamRef
{
    private int index;
    private Codestream codestream;

    public void setIndex(int value)
    {
        index = value;
    }

    public Codestream getCodestream()
    {
        return codestream;
    }

    public void setCodestream(Codestream value)
    {
        codestream = value;
    }
}
