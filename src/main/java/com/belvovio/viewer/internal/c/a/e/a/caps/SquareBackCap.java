/*
 * Caps the end of a stroke. prepare builds the outline from endPoint toward controlPoint2, looks
 * up intersections on the path walked backward from the end tangent, and trims the last segment by
 * the counts found. finish adds lineTo and lineToStroke to the points. draw is not overridden, so
 * the inherited one runs.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;

public class SquareBackCap extends RoundCap
{
    public SquareBackCap( final float width, final PathBuilder path, final FloatPoint a, final FloatPoint b, final FloatPoint c, final FloatPoint d )
    {
        super(width, path, a, b, c, d);
    }

    @Override
    public void prepare()
    {
        computeOutline(this.endPoint, this.controlPoint2);

        this.startIntersection = this.findJoinIntersection(this.endTangent.left().backward());
        this.endIntersection = this.findJoinIntersection(this.endTangent.right().backward());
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
}
