/*
 * Draws a rectangular stub for either end of a stroke, centred on p2 and spanning the stroke width
 * along the p1–p2 direction. p2 is startPoint at the start and controlPoint2 at the end. prepare
 * computes four corners, finish adds nothing, and draw emits them as one open four-point polyline
 * whose visiting order depends on the end.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;

public class StubCap extends StrokeSegment
{
    /**
     * Set only by the constructor, so prepare and draw always take the same branch.
     */
    private boolean atStart;
    /**
     * A and B lie on one side of the stroke line and C and D on the other; A and C are half the
     * width back toward p1, B and D half the width past p2.
     */
    protected FloatPoint cornerA;
    protected FloatPoint cornerB;
    protected FloatPoint cornerC;
    protected FloatPoint cornerD;

    public StubCap( final boolean atStart, final float width, final PathBuilder path, final FloatPoint startPoint,
                    final FloatPoint controlPoint1, final FloatPoint controlPoint2, final FloatPoint endPoint )
    {
        super(width, path, startPoint, controlPoint1, controlPoint2, endPoint);
        this.atStart = atStart;
    }

    @Override
    public void prepare()
    {
        if ( this.atStart )
        {
            this.computeCorners(this.controlPoint1, this.startPoint);
        }
        else
        {
            this.computeCorners(this.endPoint, this.controlPoint2);
            // After both exchanges, draw's end branch visits A, B, D, C, the reverse letter order
            // of the start branch's C, D, B, A.
            swapPoints(this.cornerA, this.cornerC);
            swapPoints(this.cornerB, this.cornerD);
        }
    }

    @Override
    public void finish()
    {
    }

    @Override
    public void draw()
    {
        if ( this.atStart )
        {
            this.path.moveTo(this.cornerC.getX(), this.cornerC.getY());
            this.path.lineTo(this.cornerD.getX(), this.cornerD.getY());
            this.path.lineTo(this.cornerB.getX(), this.cornerB.getY());
            this.path.lineTo(this.cornerA.getX(), this.cornerA.getY());
        }
        else
        {
            this.path.moveTo(this.cornerA.getX(), this.cornerA.getY());
            this.path.lineTo(this.cornerB.getX(), this.cornerB.getY());
            this.path.lineTo(this.cornerD.getX(), this.cornerD.getY());
            this.path.lineTo(this.cornerC.getX(), this.cornerC.getY());
        }
    }

    /**
     * Worked case with p1 (0,0), p2 (10,0) and width 4: inw is 2, mainPointA is (8,0), mainPointB
     * is (12,0) and lineP1 is (2,0). If scaleVector turns the perpendicular into (0,2), the
     * corners are A (8,2), B (12,2), C (8,-2) and D (12,-2), a 4 by 4 square around p2. If p1
     * equals p2, len is 0 and the results are NaN.
     */
    protected void computeCorners( final FloatPoint p1, final FloatPoint p2 )
    {
        final float inw = this.strokeWidth / 2;

        // Sine and cosine come from absolute differences and are never negative; the comparisons
        // below restore the signs of the direction.
        final float yDif = Math.abs(p1.getY() - p2.getY());
        final float xDif = Math.abs(p1.getX() - p2.getX());
        final float len = (float) Math.sqrt(xDif*xDif + yDif*yDif);
        final float sin = yDif / len;
        final float cos = xDif / len;

        final float incLen = inw;
        final float incY = incLen * sin;
        final float incX = incLen * cos;

        final float incXCenter = (float) p2.getX();
        final float incYCenter = (float) p2.getY();
        // When a coordinate of p1 equals that of p2, the else arm is taken, and that arm is
        // harmless because the matching increment is then zero.
        final float mainPointAx = p1.getX() < p2.getX() ? incXCenter - incX : incXCenter + incX;
        final float mainPointAy = p1.getY() < p2.getY() ? incYCenter - incY : incYCenter + incY;
        final float mainPointBx = p1.getX() < p2.getX() ? incXCenter + incX : incXCenter - incX;
        final float mainPointBy = p1.getY() < p2.getY() ? incYCenter + incY : incYCenter - incY;

        final FloatPoint lineP1 = new FloatPoint(incXCenter - mainPointAx, incYCenter - mainPointAy);
        FloatPoint lineP2;

        // A horizontal direction gives a perpendicular of (0, 1); otherwise (1, -x/y) has a zero
        // dot product with lineP1.
        if ( lineP1.getY() == 0 )
        {
            lineP2 = new FloatPoint(-lineP1.getY() / lineP1.getX(), 1);
        }
        else
        {
            lineP2 = new FloatPoint(1, -lineP1.getX() / lineP1.getY());
        }

        // Resize
        lineP2 = scaleVector(lineP2, inw);

        // Looking for the start point A
        final float xx = Math.abs(lineP2.getX());
        final float yy = Math.abs(lineP2.getY());
        // The four sign cases of lineP1 choose the offset signs so each corner moves along the
        // perpendicular rather than the mirrored diagonal.
        if ( lineP1.getX() > 0 )
        {
            if ( lineP1.getY() > 0 )
            {
                this.cornerA = new FloatPoint(mainPointAx - xx, mainPointAy + yy);
                this.cornerB = new FloatPoint(mainPointBx - xx, mainPointBy + yy);
                this.cornerC = new FloatPoint(mainPointAx + xx, mainPointAy - yy);
                this.cornerD = new FloatPoint(mainPointBx + xx, mainPointBy - yy);
            }
            else
            {
                this.cornerA = new FloatPoint(mainPointAx + xx, mainPointAy + yy);
                this.cornerB = new FloatPoint(mainPointBx + xx, mainPointBy + yy);
                this.cornerC = new FloatPoint(mainPointAx - xx, mainPointAy - yy);
                this.cornerD = new FloatPoint(mainPointBx - xx, mainPointBy - yy);
            }
        }
        else
        {
            if ( lineP1.getY() > 0 )
            {
                this.cornerA = new FloatPoint(mainPointAx - xx, mainPointAy - yy);
                this.cornerB = new FloatPoint(mainPointBx - xx, mainPointBy - yy);
                this.cornerC = new FloatPoint(mainPointAx + xx, mainPointAy + yy);
                this.cornerD = new FloatPoint(mainPointBx + xx, mainPointBy + yy);
            }
            else
            {
                this.cornerA = new FloatPoint(mainPointAx + xx, mainPointAy - yy);
                this.cornerB = new FloatPoint(mainPointBx + xx, mainPointBy - yy);
                this.cornerC = new FloatPoint(mainPointAx - xx, mainPointAy + yy);
                this.cornerD = new FloatPoint(mainPointBx - xx, mainPointBy + yy);
            }
        }
    }
}
