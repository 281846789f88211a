package com.belvovio.viewer.internal.visio;

/**
 * Named function record for PNTX, passing the constant 1 to the base.
 */
class PntxRecord extends NamedFunction
{
    public PntxRecord()
    {
        super(1, "PNTX");
    }
}
