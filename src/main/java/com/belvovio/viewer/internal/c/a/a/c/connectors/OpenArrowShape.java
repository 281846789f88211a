package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;

/**
 * Represents OpenArrow arrowhead.
 */
public class OpenArrowShape extends AbstractCircleCap
{
    /**
     * Initializes a new instance of the
     * {@link OpenArrowShape} class.
     *
     * {@inheritDoc}
     */
    public OpenArrowShape(float penWidth,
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
        // Works at the end of the path: corners come from the last direction, previousBasePoint to
        // basePoint.
        this.computeCorners(this.previousBasePoint, this.basePoint);

        // Clips both head edges, searching backward from the path end. The counts say how many
        // trailing points each side of the last segment loses.
        this.first = this.clipToPath(this.headEdges.getLeft().backwardPoints());
        this.second = this.clipToPath(this.headEdges.getRight().backwardPoints());

        this.trimEndEnds(this.surface.lastSegment().getLeft(), this.first.getCount());
        this.trimEndEnds(this.surface.lastSegment().getRight(), this.second.getCount());
    }

    /**
     * {@inheritDoc}
     */
    public void apply()
    {
        // A side with no clip point gets nothing appended. The left side goes to the main line,
        // the right side to the secondary one.
        if (this.first.getPoint() != null)
        {
            this.surface.appendLine(this.first.getPoint().getX(), this.first.getPoint().getY());
        }

        if (this.second.getPoint() != null)
        {
            this.surface.appendSecondaryLine(this.second.getPoint().getX(), this.second.getPoint().getY());
        }
    }
}
