/*
 * Passes 1 and the name INTUP to the NamedFunction constructor; adds nothing else.
 */
package com.belvovio.viewer.internal.visio;

class IntUpConstant extends NamedFunction
{
    public IntUpConstant()
    {
        super(1, "INTUP");
    }
}
