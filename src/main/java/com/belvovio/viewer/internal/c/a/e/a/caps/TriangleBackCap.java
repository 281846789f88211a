/*
 * Caps the end of a stroke with the 1.5-width corners of its base class. prepare computes them
 * from endPoint toward controlPoint2, swaps the A/C and B/D pairs, intersects the A–C edge with
 * the path walked forward from the end tangent, and trims the last segment. finish adds lineTo and
 * lineToStroke to the points found, and draw emits A, B, D, C.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;

public class TriangleBackCap extends RectCap
{
    public TriangleBackCap( final float width, final PathBuilder path, final FloatPoint a, final FloatPoint b, final FloatPoint c, final FloatPoint d )
    {
        super(width, path, a, b, c, d);

    }

    @Override
    public void prepare()
    {
        computeCorners(this.endPoint, this.controlPoint2);
        // The swaps have to come before resolveStartCap and draw, because both read the swapped
        // corners.
        swapPoints(this.cornerA, this.cornerC);
        swapPoints(this.cornerB, this.cornerD);
        this.startCap = this.resolveStartCap(this.endTangent.left().forward());
        this.endCap = this.resolveStartCap(this.endTangent.right().forward());
        this.trimEnd(this.path.lastSegment().left(), this.startCap.getCount());
        this.trimEnd(this.path.lastSegment().right(), this.endCap.getCount());
    }

    @Override
    public void finish()
    {
        if ( this.startCap.getPoint() != null )
        {
            this.path.lineTo(this.startCap.getPoint().getX(), this.startCap.getPoint().getY());
        }
        if ( this.endCap.getPoint() != null )
        {
            this.path.lineToStroke(this.endCap.getPoint().getX(), this.endCap.getPoint().getY());
        }
    }

    @Override
    public void draw()
    {
        this.path.moveTo(this.cornerA.getX(), this.cornerA.getY());
        this.path.lineTo(this.cornerB.getX(), this.cornerB.getY());
        this.path.lineTo(this.cornerD.getX(), this.cornerD.getY());
        this.path.lineTo(this.cornerC.getX(), this.cornerC.getY());
    }
}
