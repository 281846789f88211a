/*
 * Builds a triangular cap for either end of a stroke, with a base through p2 at right angles to
 * the p1–p2 direction and a tip half the stroke width past p2, away from p1. p2 is startPoint at
 * the start and controlPoint2 at the end. prepare computes the three corners, finish adds nothing,
 * and draw emits them as one open three-point polyline.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;

public class HalfStubCap extends StrokeSegment
{
    /**
     * Set only by the constructor, so prepare and draw always take the same branch.
     */
    private boolean atStart;

    private FloatPoint cornerB;
    private FloatPoint cornerC;
    private FloatPoint cornerD;

    protected HalfStubCap( final boolean atStart, final float width, final PathBuilder path, final FloatPoint a, final FloatPoint b, final FloatPoint c, final FloatPoint d )
    {
        super(width, path, a, b, c, d);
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
            // After this exchange, draw's end branch visits C, B, D, the reverse letter order of
            // the start branch's D, B, C.
            swapPoints(this.cornerC, this.cornerD);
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
            this.path.moveTo(this.cornerD.getX(), this.cornerD.getY());
            this.path.lineTo(this.cornerB.getX(), this.cornerB.getY());
            this.path.lineTo(this.cornerC.getX(), this.cornerC.getY());
        }
        else
        {
            this.path.moveTo(this.cornerC.getX(), this.cornerC.getY());
            this.path.lineTo(this.cornerB.getX(), this.cornerB.getY());
            this.path.lineTo(this.cornerD.getX(), this.cornerD.getY());
        }
    }

    /**
     * Worked case with p1 (0,0), p2 (10,0) and width 4: inw is 2, the extended point is (12,0),
     * mainPointA steps back to (10,0) and lineP1 is (2,0). If scaleVector turns the perpendicular
     * into (0,2), the corners come out as C (10,2), D (10,-2) and tip B (12,0). If p1 equals p2,
     * len is 0 and the divisions give NaN.
     */
    private void computeCorners( final FloatPoint p1, final FloatPoint p2 )
    {
        final float inw = this.strokeWidth / 2;

        // Sine and cosine come from absolute differences and are never negative; the comparisons
        // of p1 against p2 below restore the signs of the direction.
        final float yDif = Math.abs(p1.getY() - p2.getY());
        final float xDif = Math.abs(p1.getX() - p2.getX());
        final float len = (float) Math.sqrt(xDif*xDif + yDif*yDif);
        final float sin = yDif / len;
        final float cos = xDif / len;

        final float extLen = inw;
        final float extY = extLen * sin;
        final float extX = extLen * cos;

        final float extXCenter = (float) p2.getX();
        final float extYCenter = (float) p2.getY();
        final float extendedPointX = p1.getX() < p2.getX() ? extXCenter + extX : extXCenter - extX;
        final float extendedPointY = p1.getY() < p2.getY() ? extYCenter + extY : extYCenter - extY;

        // Stepping back by the same inw from the extended point lands on p2, up to float rounding,
        // so the base corners sit around p2 itself.
        final float incXCenter = extendedPointX;
        final float incYCenter = extendedPointY;
        final float incX = extLen * cos;
        final float incY = inw * sin;
        final float mainPointAx = p1.getX() < p2.getX() ? incXCenter - incX : incXCenter + incX;
        final float mainPointAy = p1.getY() < p2.getY() ? incYCenter - incY : incYCenter + incY;

        // Line equation
        final FloatPoint lineP1 = new FloatPoint(extendedPointX - mainPointAx, extendedPointY - mainPointAy);
        // Perpendiculary line equation
        FloatPoint lineP2;

        // A horizontal direction gives a perpendicular of (0, 1); otherwise (1, -x/y) is used,
        // whose dot product with lineP1 is zero.
        if ( lineP1.getY() == 0 )
        {
            lineP2 = new FloatPoint(-lineP1.getY() / lineP1.getX(), 1);
        }
        else
        {
            lineP2 = new FloatPoint(1, -lineP1.getX() / lineP1.getY());
        }

        // Resize
        lineP2 = scaleVector(lineP2, this.strokeWidth / 2);

        final float xx = Math.abs(lineP2.getX());
        final float yy = Math.abs(lineP2.getY());
        if ( lineP1.getX() > 0 )
        {
            if ( lineP1.getY() > 0 )
            {
                this.cornerC = new FloatPoint(mainPointAx - xx, mainPointAy + yy);
                this.cornerD = new FloatPoint(mainPointAx + xx, mainPointAy - yy);
            }
            else
            {
                this.cornerC = new FloatPoint(mainPointAx + xx, mainPointAy + yy);
                this.cornerD = new FloatPoint(mainPointAx - xx, mainPointAy - yy);
            }
        }
        else
        {
            if ( lineP1.getY() > 0 )
            {
                this.cornerC = new FloatPoint(mainPointAx - xx, mainPointAy - yy);
                this.cornerD = new FloatPoint(mainPointAx + xx, mainPointAy + yy);
            }
            else
            {
                this.cornerC = new FloatPoint(mainPointAx + xx, mainPointAy - yy);
                this.cornerD = new FloatPoint(mainPointAx - xx, mainPointAy + yy);
            }
        }

        this.cornerB = new FloatPoint(extendedPointX, extendedPointY);
    }
}
