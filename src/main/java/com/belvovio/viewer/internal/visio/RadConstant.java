/*
 * Passes 1 and the name RAD to the NamedFunction constructor; adds nothing else.
 */
package com.belvovio.viewer.internal.visio;

class RadConstant extends  NamedFunction
{
    public RadConstant()
    {
        super(1, "RAD");
    }    
}
