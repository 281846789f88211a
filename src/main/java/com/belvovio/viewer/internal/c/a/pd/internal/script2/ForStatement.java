/*
 * Parse-tree node holding four child nodes (init, test, update and body) and handing itself to a
 * visitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public class ForStatement extends ParseNode implements LoopStatement
{
    /**
     * Each child is assigned only through its setter and stays null until then. Nothing here
     * checks it.
     */
    private ParseNode init;
    private ParseNode test;
    private ParseNode update;
    private ParseNode body;

    public ParseNode getInit()
    {
        return init;
    }

    public void setInit(ParseNode value)
    {
        init = value;
    }

    public ParseNode getTest()
    {
        return test;
    }

    public void setTest(ParseNode value)
    {
        test = value;
    }

    public ParseNode getUpdate()
    {
        return update;
    }

    public void setUpdate(ParseNode value)
    {
        update = value;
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
        // Selects the visitor's ForStatement overload.
        visitor.visit(this);
    }
}
