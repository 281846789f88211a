/*
 * Draws a two-line arrowhead at the end of the stroke. prepare places the tip at basePoint with
 * computeArrowhead, calls swapPoints on the corners, passes each corner with a head edge's
 * backward points to findIntersection, and trims the sides of the last segment by the resulting
 * counts. apply appends the found points, and draw appends the head outline. apply and draw both
 * read fields that prepare sets, so prepare must run first.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;

/**
 * Represents TwoLine arrowhead.
 */
public class TwoLineArrowShape extends ArrowBase
{
    /**
     * Initializes a new instance of the
     * {@link TwoLineArrowShape} class.
     *
     * {@inheritDoc}
     */
    public TwoLineArrowShape(float penWidth,
                             PathBuilder surface,
                             PointF2 endPoint,
                             PointF2 basePoint,
                             PointF2 previousBasePoint,
                             PointF2 previousPreviousBasePoint)
    {
        super(penWidth, surface, endPoint, basePoint, previousBasePoint, previousPreviousBasePoint);
    }

    /**
     * {@inheritDoc}
     */
    public void prepare()
    {
        // previousBasePoint supplies the direction, so the head points along the last stretch of
        // the stroke into basePoint.
        this.computeArrowhead(this.previousBasePoint, this.basePoint);

        this.swapPoints(this.corner1, this.corner2);

        this.first = this.findIntersection(this.corner1, this.headEdges.getLeft().backwardPoints());
        this.second = this.findIntersection(this.corner2, this.headEdges.getRight().backwardPoints());

        this.trimEndEnds(this.surface.lastSegment().getLeft(), this.first.getCount());
        this.trimEndEnds(this.surface.lastSegment().getRight(), this.second.getCount());
    }

    /**
     * {@inheritDoc}
     */
    public void apply()
    {
        if (this.first.getPoint() != null)
        {
            this.surface.appendLine(this.first.getPoint().getX(), this.first.getPoint().getY());
        }

        if (this.second.getPoint() != null)
        {
            this.surface.appendSecondaryLine(this.second.getPoint().getX(), this.second.getPoint().getY());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override 
    public void draw()
    {
        // The path goes from corner1 to tailElbow past the tip, then to corner2, then back to
        // tailTip behind the tip, all points that computeArrowhead placed.
        this.surface.appendMove(this.corner1.getX(), this.corner1.getY());
        this.surface.appendLine(this.tailElbow.getX(), this.tailElbow.getY());
        this.surface.appendLine(this.corner2.getX(), this.corner2.getY());
        this.surface.appendLine(this.tailTip.getX(), this.tailTip.getY());
    }
}
