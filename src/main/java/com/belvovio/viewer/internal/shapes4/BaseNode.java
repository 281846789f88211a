/*
 * Node base type built on ComparisonException, with an optional message passed up.
 */
package com.belvovio.viewer.internal.shapes4;

public class BaseNode extends com.belvovio.viewer.internal.core.render.vector.common.ComparisonException
{
    public BaseNode()
    {
    }

    public BaseNode(java.lang.String msg)
    {
        super(msg);
    }
}
