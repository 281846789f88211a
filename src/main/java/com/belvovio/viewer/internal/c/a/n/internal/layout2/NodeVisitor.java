/*
 * Base visitor for the layout tree whose callbacks do nothing, so a subclass overrides only the
 * node kinds it handles. Container, outline, frame and shape callbacks come in start and end pairs
 * around a node's contents.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;

public class NodeVisitor implements Disposable
{
    public void visitBegin(ShapeElement n)
    {
    }

    public void visitEnd(ShapeElement n)
    {
    }

    public void visitContainer(GroupNode n)
    {
    }

    public void visitContainerEnd(GroupNode n)
    {
    }

    public void visitText(TextElement2 n)
    {
    }

    public void visitOutline(GraphicNode n)
    {
    }

    public void visitOutlineEnd(GraphicNode n)
    {
    }

    public void visitFrame(PathGeometry2 n)
    {
    }

    public void visitFrameEnd(PathGeometry2 n)
    {
    }

    public void visitGraphic(PolylinePath n)
    {
    }

    public void visitSpan(FormElement n)
    {
    }

    public void visitMarker(Page2 n)
    {
    }

    /**
     * This is the only callback that returns a value, and the base returns true.
     */
    public boolean visitShape(ByteRecord n)
    {
        return true;
    }

    public void visitShapeEnd(ByteRecord n)
    {
    }

    @Override
    public void dispose()
    {
    }
}
