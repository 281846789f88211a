/*
 * Passes the byte source, the position and the name CY to NamedFunction2; constructor exceptions
 * propagate to the caller.
 */
package com.belvovio.viewer.internal.visio;

class CyConstant extends  NamedFunction2
{
    public CyConstant(byte[] source, int pos) throws Exception
    {
        super(source, pos, "CY");
    }    
}
