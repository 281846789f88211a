/*
 * Draws a hook at the end of the stroke. prepare builds corners from previousBasePoint to
 * basePoint, calls swapPoints on the top pair and then the bottom pair, runs findFirstCrossing on
 * each head edge's backward points, and trims the left and right sides of the last segment by
 * those counts. apply appends a line to the tail point and a secondary line to the head point, and
 * draw appends the outline. Both read what prepare sets, so prepare comes first.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;

/**
 * Represents Hook arrowhead.
 */
public class HookArrowShape extends ThickLineBase
{
    /**
     * Initializes a new instance of the
     * {@link HookArrowShape} class.
     *
     * {@inheritDoc}
     */
    public HookArrowShape(float penWidth,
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
        this.buildCorners(this.previousBasePoint, this.basePoint);

        this.swapPoints(this.topLeft, this.topRight);
        this.swapPoints(this.bottomLeft, this.bottomRight);

        this.tail = this.findFirstCrossing(this.headEdges.getLeft().backwardPoints());
        this.head = this.findFirstCrossing(this.headEdges.getRight().backwardPoints());

        this.trimEndEnds(this.surface.lastSegment().getLeft(), this.tail.getCount());
        this.trimEndEnds(this.surface.lastSegment().getRight(), this.head.getCount());
    }

    /**
     * {@inheritDoc}
     */
    public void apply()
    {
        if (this.tail.getPoint() != null)
        {
            this.surface.appendLine(this.tail.getPoint().getX(), this.tail.getPoint().getY());
        }

        if (this.head.getPoint() != null)
        {
            this.surface.appendSecondaryLine(this.head.getPoint().getX(), this.head.getPoint().getY());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override 
    public void draw()
    {
        // Three joined lines run from topLeft to bottomLeft, bottomRight and topRight, with no
        // closing edge back to the start.
        this.surface.appendMove(this.topLeft.getX(), this.topLeft.getY());
        this.surface.appendLine(this.bottomLeft.getX(), this.bottomLeft.getY());
        this.surface.appendLine(this.bottomRight.getX(), this.bottomRight.getY());
        this.surface.appendLine(this.topRight.getX(), this.topRight.getY());
    }
}
