package com.belvovio.viewer.internal.visio;

/**
 * Declares the SETATREFEVAL named function, passing 1 and the name to NamedFunction.
 */
class SetAtRefEvalRecord extends NamedFunction
{
    public SetAtRefEvalRecord()
    {
        super(1, "SETATREFEVAL");
    }
}
