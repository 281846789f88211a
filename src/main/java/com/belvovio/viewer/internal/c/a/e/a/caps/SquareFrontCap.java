/*
 * Start-side counterpart of the square end cap. prepare builds the outline from controlPoint1
 * toward startPoint, intersects the path walked backward from the start tangent, and trims the
 * first segment. finish joins to the points with lineToCap for the left side and lineToCapFill for
 * the right. draw is not overridden, so the inherited one runs.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;

public class SquareFrontCap extends RoundCap
{
    public SquareFrontCap( final float width, final PathBuilder path, final FloatPoint a, final FloatPoint b, final FloatPoint c, final FloatPoint d )
    {
        super(width, path, a, b, c, d);
    }

    @Override
    public void prepare()
    {
        computeOutline(this.controlPoint1, this.startPoint);

        this.startIntersection = this.findJoinIntersection(this.startTangent.left().backward());
        this.endIntersection = this.findJoinIntersection(this.startTangent.right().backward());
        this.trimStart(this.path.firstSegment().left(), this.startIntersection.getCount());
        this.trimStart(this.path.firstSegment().right(), this.endIntersection.getCount());
    }

    @Override
    public void finish()
    {
        if ( this.startIntersection.getPoint() != null )
        {
            this.path.lineToCap(this.startIntersection.getPoint().getX(), this.startIntersection.getPoint().getY());
        }
        if ( this.endIntersection.getPoint() != null )
        {
            this.path.lineToCapFill(this.endIntersection.getPoint().getX(), this.endIntersection.getPoint().getY());
        }
    }
}
