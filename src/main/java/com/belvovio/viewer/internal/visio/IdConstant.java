/*
 * Passes 0 and the name ID to the NamedFunction constructor; adds nothing else.
 */
package com.belvovio.viewer.internal.visio;

class IdConstant extends NamedFunction
{
    public IdConstant()
    {
        super(0, "ID");
    }    
}
