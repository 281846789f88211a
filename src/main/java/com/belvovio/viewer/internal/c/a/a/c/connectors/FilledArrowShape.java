/*
 * Caps the start of the stroke. prepare works from endPoint toward startPoint, clips the
 * forward-walked tail edges to get one result per side, and trims the left and right sides of the
 * first segment by each result's count. apply then prepends a move to the left result's point and
 * a line to the right one. apply reads fields that only prepare assigns, so prepare must run
 * first.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;

/**
 * Represents FilledArrow arrowhead.
 */
public class FilledArrowShape extends AbstractCircleCap
{
    /**
     * Initializes a new instance of the
     * {@link FilledArrowShape} class.
     *
     * {@inheritDoc}
     */
    public FilledArrowShape(float penWidth,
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
        this.computeCorners(this.endPoint, this.startPoint);

        this.first = this.clipToPath(this.tailEdges.getLeft().forwardPoints());
        this.second = this.clipToPath(this.tailEdges.getRight().forwardPoints());

        this.trimStartEnds(this.surface.firstSegment().getLeft(), this.first.getCount());
        this.trimStartEnds(this.surface.firstSegment().getRight(), this.second.getCount());
    }

    /**
     * {@inheritDoc}
     */
    public void apply()
    {
        // A null point leaves that side without a prepended vertex, but the trimming already done
        // in prepare still stands.
        if (this.first.getPoint() != null)
        {
            this.surface.prependMove(this.first.getPoint().getX(), this.first.getPoint().getY());
        }

        if (this.second.getPoint() != null)
        {
            this.surface.prependLine(this.second.getPoint().getX(), this.second.getPoint().getY());
        }
    }
}
