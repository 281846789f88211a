/*
 * Caps the end of a stroke with a three-corner outline. prepare builds the outline from endPoint
 * toward controlPoint2, exchanges cornerB and cornerC, intersects the path walked forward from the
 * end tangent, and trims the last segment. finish joins to the points found with lineTo and
 * lineToStroke, and draw emits B, A, C.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;

public class OpenArrowCap extends BevelJoin
{
    public OpenArrowCap( final float width, final PathBuilder path, final FloatPoint a, final FloatPoint b, final FloatPoint c, final FloatPoint d )
    {
        super(width, path, a, b, c, d);
    }

    @Override
    public void prepare()
    {
        computeOutline(this.endPoint, this.controlPoint2);
        // The exchange comes before the intersection lookups and before draw, so both of them see
        // the swapped corners.
        swapPoints(this.cornerB, this.cornerC);

        this.startIntersection = this.findJoinIntersection(this.endTangent.left().forward());
        this.endIntersection = this.findJoinIntersection(this.endTangent.right().forward());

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
        this.path.moveTo(this.cornerB.getX(), this.cornerB.getY());
        this.path.lineTo(this.cornerA.getX(), this.cornerA.getY());
        this.path.lineTo(this.cornerC.getX(), this.cornerC.getY());
    }
}
