package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import java.util.LinkedList;
import java.util.List;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

/**
 * Statement carrying a label and a body. getLabels returns the live list, which starts empty, so
 * callers add to it directly.
 */
@MarkerAttribute
public class LabelledStatement extends Handler implements LabelledNode
{
    private List<String> labels = new LinkedList<String>();
    private ParseNode body;
    private String label;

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

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String value)
    {
        label = value;
    }

    @Override
    public void accept(NodeVisitor visitor)
    {
        visitor.visit(this);
    }
}
