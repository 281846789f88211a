/*
 * Visitor node that stands in for another PathVisitor. It takes that visitor's owner, properties
 * and attributes, hands itself to parent.visit on accept, and returns the inner visitor from
 * getWrapped.
 */
package com.belvovio.viewer.internal.pdf.content;

public class WrapperNode
    extends PathVisitor
{ 
    private PathVisitor wrapped;

    public WrapperNode(PathVisitor wrapped)
    {
        super(wrapped.getOwner());
        this.wrapped = wrapped;

        properties = this.wrapped.properties;
        attributes = this.wrapped.attributes;
    }

    @Override
    public void accept(FontVisitable parent) throws Exception
    {
        parent.visit(this);
    }

    @Override
    public PathVisitor getWrapped()
    {
        return wrapped;
    }
}
