/*
 * Parse-tree node carrying a function name, a body and a list of labels, passed to visitors by
 * double dispatch.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import java.util.LinkedList;
import java.util.List;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public class FunctionDeclaration extends ParseNode implements LabelledNode
{
    private String name;
    /**
     * getLabels hands out this list itself, so callers add labels by changing it. It starts empty
     * and has no setter.
     */
    private List<String> labels = new LinkedList<String>();
    private ParseNode body;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public List<String> getLabels()
    {
        return labels;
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
        visitor.visit(this);
    }
}
