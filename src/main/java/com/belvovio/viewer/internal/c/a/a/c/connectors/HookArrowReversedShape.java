/*
 * Draws a hook at the start of the stroke from corners that buildCorners derives between endPoint
 * and startPoint. prepare runs findFirstCrossing on each tail edge's forward points and trims the
 * left and right sides of the first segment by those counts. apply prepends a move to the tail
 * point and a line to the head point, and draw appends the hook outline. draw and apply both read
 * fields that prepare fills, so prepare runs first.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;

/**
 * Represents HookReversed arrowhead.
 */
public class HookArrowReversedShape extends ThickLineBase
{
    /**
     * Initializes a new instance of the
     * {@link HookArrowReversedShape} class.
     *
     * {@inheritDoc}
     */
    public HookArrowReversedShape(float penWidth,
                                  PathBuilder surface,
                                  PointF2 startPoint,
                                  PointF2 endPoint,
                                  PointF2 basePoint,
                                  PointF2 nextPoint)
    {
        super(penWidth, surface, startPoint, endPoint, basePoint, nextPoint);
    }

    /**
     * {@inheritDoc}
     */
    public void prepare()
    {
        this.buildCorners(this.endPoint, this.startPoint);

        this.tail = this.findFirstCrossing(this.tailEdges.getLeft().forwardPoints());
        this.head = this.findFirstCrossing(this.tailEdges.getRight().forwardPoints());

        this.trimStartEnds(this.surface.firstSegment().getLeft(), this.tail.getCount());
        this.trimStartEnds(this.surface.firstSegment().getRight(), this.head.getCount());
    }

    /**
     * {@inheritDoc}
     */
    public void apply()
    {
        if (this.tail.getPoint() != null)
        {
            this.surface.prependMove(this.tail.getPoint().getX(), this.tail.getPoint().getY());
        }

        if (this.head.getPoint() != null)
        {
            this.surface.prependLine(this.head.getPoint().getX(), this.head.getPoint().getY());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override 
    public void draw()
    {
        // The outline runs from topRight to bottomRight, bottomLeft and topLeft as three joined
        // lines with no closing edge, the reverse order of HookArrowShape's draw.
        this.surface.appendMove(this.topRight.getX(), this.topRight.getY());
        this.surface.appendLine(this.bottomRight.getX(), this.bottomRight.getY());
        this.surface.appendLine(this.bottomLeft.getX(), this.bottomLeft.getY());
        this.surface.appendLine(this.topLeft.getX(), this.topLeft.getY());
    }
}
