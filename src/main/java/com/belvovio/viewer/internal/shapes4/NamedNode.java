package com.belvovio.viewer.internal.shapes4;

/**
 * BaseNode that can be created with or without a name.
 */
public class NamedNode extends BaseNode
{
    public NamedNode()
    {

    }

    public NamedNode(String name)
    {
        super(name);
    }
}
