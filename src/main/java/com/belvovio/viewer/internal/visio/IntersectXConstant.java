/*
 * Passes 6 and the name INTERSECTX to the NamedFunction constructor; adds nothing else.
 */
package com.belvovio.viewer.internal.visio;

class IntersectXConstant extends NamedFunction
{
    public IntersectXConstant()
    {
        super(6, "INTERSECTX");
    }    
}
