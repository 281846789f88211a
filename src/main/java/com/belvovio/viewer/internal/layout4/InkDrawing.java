/*
 * Layout element of type 14 for an ink drawing that stores a start point. Visitors see a start and
 * end with nothing in between, and its relative position comes from LocationHelper like other
 * positioned nodes.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;

public final class InkDrawing extends LayoutElement implements PathOperation
{
    private float startX;

    private float startY;

    InkDrawing()
    {
        // 14 is the node type passed to LayoutElement.
        super(14);
    }

    @Override
    public final float getStartX()
    {
        return this.startX;
    }
    @Override
    public final void setStartX(float value)
    {
        this.startX = value;
    }

    @Override
    public final float getStartY()
    {
        return this.startY;
    }
    @Override
    public final void setStartY(float value)
    {
        this.startY = value;
    }

    @Override
    public void accept(DocumentVisitor visitor)
    {
        visitor.visitInkDrawingStart(this);
        visitor.visitInkDrawingEnd(this);
    }

    @Override
    FloatPoint calculateRelativePosition()
    {
        // The offset is computed by LocationHelper.computeOffsetInParent.
        return LocationHelper.computeOffsetInParent(this);
    }
}
