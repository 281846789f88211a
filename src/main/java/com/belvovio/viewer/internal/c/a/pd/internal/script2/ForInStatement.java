/*
 * Parse-tree node holding a target, a binding Handler and a body, which it passes to visitors by
 * double dispatch.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public class ForInStatement extends ParseNode implements LoopStatement
{
    private ParseNode target;
    private Handler binding;
    private ParseNode body;

    public ParseNode getTarget()
    {
        return target;
    }

    public void setTarget(ParseNode value)
    {
        target = value;
    }

    public Handler getBinding()
    {
        return binding;
    }

    public void setBinding(Handler value)
    {
        binding = value;
    }

    public ParseNode getBody()
    {
        return body;
    }

    public void setBody(ParseNode value)
    {
        body = value;
    }

    @Override
    public void accept(NodeVisitor visitor)
    {
        // Calls the visitor's ForInStatement overload, so each visitor decides how the three parts
        // are used.
        visitor.visit(this);
    }
}
