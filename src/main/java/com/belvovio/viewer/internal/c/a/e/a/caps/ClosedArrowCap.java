/*
 * Caps the start of a stroke. prepare builds an outline from controlPoint1 toward startPoint,
 * finds where its two sides meet the path walked backward from the start tangent, and trims the
 * first segment by the counts found. finish then adds lines to those meeting points, and draw
 * outputs the three inherited corners.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;

public class ClosedArrowCap extends BevelJoin
{
    public ClosedArrowCap( final float width, final PathBuilder path, final FloatPoint a, final FloatPoint b, final FloatPoint c, final FloatPoint d )
    {
        super(width, path, a, b, c, d);
    }

    @Override
    public void prepare()
    {
        computeOutline(this.controlPoint1, this.startPoint);

        // Left and right are resolved separately, so each side gets its own count and its own
        // point, which finish checks for null.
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

    @Override
    public void draw()
    {
        this.path.moveTo(this.cornerB.getX(), this.cornerB.getY());
        this.path.lineTo(this.cornerC.getX(), this.cornerC.getY());
        this.path.lineTo(this.cornerA.getX(), this.cornerA.getY());
    }
}
