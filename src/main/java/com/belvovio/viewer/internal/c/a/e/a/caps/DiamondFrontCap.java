/*
 * Start-side counterpart of the diamond end cap. prepare builds the outline from controlPoint1
 * toward startPoint, intersects leftEdge and rightEdge with the path walked backward from the
 * start tangent, and trims the first segment. finish joins to the two points with lineToCap and
 * lineToCapFill, and draw emits right edge, tip, left edge and pivot.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;

public class DiamondFrontCap extends SquareCap
{
    public DiamondFrontCap( final float width, final PathBuilder path, final FloatPoint a, final FloatPoint b, final FloatPoint c, final FloatPoint d )
    {
        super(width, path, a, b, c, d);

    }

    @Override
    public void prepare()
    {
        computeOutline(this.controlPoint1, this.startPoint);

        this.startIntersection = this.findIntersectionWith(this.leftEdge, this.startTangent.left().backward());
        this.endIntersection = this.findIntersectionWith(this.rightEdge, this.startTangent.right().backward());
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
        // No swap is done here, so rightEdge comes first; the end-side class swaps its edges and
        // starts from leftEdge.
        this.path.moveTo(this.rightEdge.getX(), this.rightEdge.getY());
        this.path.lineTo(this.tip.getX(), this.tip.getY());
        this.path.lineTo(this.leftEdge.getX(), this.leftEdge.getY());
        this.path.lineTo(this.pivot.getX(), this.pivot.getY());
    }
}
