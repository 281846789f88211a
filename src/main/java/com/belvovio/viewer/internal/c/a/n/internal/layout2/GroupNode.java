/*
 * Layout container that adds a transform, an outline node and a decoration to a composite. Each
 * visit brackets the children between container start and end calls. Freeing releases the outline
 * first and then the children through the base class.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;

public class GroupNode extends CompositeNode implements TransformableNode, Cloneable
{
    private Matrix2 fill;
    private GraphicNode outline;
    private ConnectionState decoration;

    @Override
    public void accept(NodeVisitor visitor)
    {
        visitor.visitContainer(this);
        super.accept(visitor);
        visitor.visitContainerEnd(this);
    }

    @Override
    public Matrix2 getTransform()
    {
        // The transform read through the interface is the value stored by setFill.
        return fill;
    }

    public void setFill(Matrix2 value)
    {
        fill = value;
    }

    @Override
    public GraphicNode getNext()
    {
        // getNext returns the node stored by setOutline.
        return outline;
    }

    public void setOutline(GraphicNode value)
    {
        outline = value;
    }

    public ConnectionState getDecoration()
    {
        return decoration;
    }

    public void setDecoration(ConnectionState value)
    {
        decoration = value;
    }

    public void reset()
    {
        // Frees the outline and every child, the same as freeResources.
        freeResources();
    }

    @Override
    void freeResources()
    {
        if (released)
        {
            return;
        }

        decoration = null;
        fill = null;
        // Only the outline is freed; the decoration and the transform are just dropped.
        if (outline != null)
        {
            outline.freeResources();
        }
        outline = null;
        super.freeResources();
    }
}
