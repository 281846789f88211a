/*
 * Caps the start of a stroke with the 1.5-width corners of its base class. prepare computes them
 * from controlPoint1 toward startPoint, intersects the A–C edge with the path walked backward from
 * the start tangent, and trims the first segment. finish joins to the results with lineToCap and
 * lineToCapFill, and draw emits C, D, B, A.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;

public class TriangleFrontCap extends RectCap
{
    public TriangleFrontCap( final float width, final PathBuilder path, final FloatPoint a, final FloatPoint b, final FloatPoint c, final FloatPoint d )
    {
        super(width, path, a, b, c, d);
    }

    @Override
    public void prepare()
    {
        computeCorners(this.controlPoint1, this.startPoint);
        // Both sides call resolveStartCap and differ only in the iterator, so both test the same
        // A–C edge.
        this.startCap = this.resolveStartCap(this.startTangent.left().backward());
        this.endCap = this.resolveStartCap(this.startTangent.right().backward());
        this.trimStart(this.path.firstSegment().left(), this.startCap.getCount());
        this.trimStart(this.path.firstSegment().right(), this.endCap.getCount());
    }

    @Override
    public void finish()
    {
        if ( this.startCap.getPoint() != null )
        {
            this.path.lineToCap(this.startCap.getPoint().getX(), this.startCap.getPoint().getY());
        }
        if ( this.endCap.getPoint() != null )
        {
            this.path.lineToCapFill(this.endCap.getPoint().getX(), this.endCap.getPoint().getY());
        }
    }

    @Override
    public void draw()
    {
        this.path.moveTo(this.cornerC.getX(), this.cornerC.getY());
        this.path.lineTo(this.cornerD.getX(), this.cornerD.getY());
        this.path.lineTo(this.cornerB.getX(), this.cornerB.getY());
        this.path.lineTo(this.cornerA.getX(), this.cornerA.getY());
    }
}
