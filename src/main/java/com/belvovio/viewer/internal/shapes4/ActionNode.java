/*
 * Holds one paint operand, given at construction, as a BaseNode subtype.
 */
package com.belvovio.viewer.internal.shapes4;

public class ActionNode extends BaseNode
{
    private com.belvovio.viewer.internal.paint4.Operand action;

    public ActionNode(com.belvovio.viewer.internal.paint4.Operand action)
    {
        this.action = action;
    }
}
