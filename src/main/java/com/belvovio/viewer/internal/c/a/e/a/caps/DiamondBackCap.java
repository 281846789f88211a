/*
 * Caps the end of a stroke with a four-point shape. prepare builds the outline from endPoint
 * toward controlPoint2, intersects leftEdge and rightEdge with the path walked forward from the
 * end tangent, and trims the last segment. finish adds straight segments to the points found, and
 * draw traces left edge, tip, right edge and pivot.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;

public class DiamondBackCap extends SquareCap
{
    public DiamondBackCap( final float width, final PathBuilder path, final FloatPoint a, final FloatPoint b, final FloatPoint c, final FloatPoint d )
    {
        super(width, path, a, b, c, d);
    }

    @Override
    public void prepare()
    {
        computeOutline(this.endPoint, this.controlPoint2);
        // The exchange comes before the intersection lookups and before draw, so both of them read
        // the swapped edges.
        swapPoints(this.leftEdge, this.rightEdge);

        this.startIntersection = this.findIntersectionWith(this.leftEdge, this.endTangent.left().forward());
        this.endIntersection = this.findIntersectionWith(this.rightEdge, this.endTangent.right().forward());
        this.trimEnd(this.path.lastSegment().left(), this.startIntersection.getCount());
        this.trimEnd(this.path.lastSegment().right(), this.endIntersection.getCount());
    }

    @Override
    public void finish()
    {
        if ( this.startIntersection.getPoint() != null )
        {
            this.path.lineTo(this.startIntersection.getPoint().getX(), this.startIntersection.getPoint().getY());
        }
        if ( this.endIntersection.getPoint() != null )
        {
            this.path.lineToStroke(this.endIntersection.getPoint().getX(), this.endIntersection.getPoint().getY());
        }
    }

    @Override
    public void draw()
    {
        this.path.moveTo(this.leftEdge.getX(), this.leftEdge.getY());
        this.path.lineTo(this.tip.getX(), this.tip.getY());
        this.path.lineTo(this.rightEdge.getX(), this.rightEdge.getY());
        this.path.lineTo(this.pivot.getX(), this.pivot.getY());
    }
}
