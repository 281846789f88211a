/*
 * Base for caps built on four corners around p2 that span 1.5 times the stroke width along the
 * stroke direction. computeCorners places the corners from a neighbouring point p1 and the end
 * point p2. Subclasses fill the two intersection results in prepare, and resolveStartCap
 * intersects a path iterator with the edge through cornerA and cornerC.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;
import com.belvovio.viewer.internal.c.a.e.a.path.PathItem;

import java.util.Iterator;

public abstract class RectCap extends StrokeSegment
{
    /**
     * cornerA and cornerC lie inw back toward p1 from p2, and cornerB and cornerD lie inw past it;
     * A and B share one side of the stroke line, C and D the other.
     */
    protected FloatPoint cornerA;
    protected FloatPoint cornerB;
    protected FloatPoint cornerC;
    protected FloatPoint cornerD;

    /**
     * Results for the left and right sides; a subclass sets them in prepare and reads them in
     * finish, which tests getPoint for null.
     */
    protected IntersectionResult startCap;
    protected IntersectionResult endCap;

    protected RectCap( final float width, final PathBuilder path, final FloatPoint startPoint, final FloatPoint controlPoint1, final FloatPoint controlPoint2, final FloatPoint endPoint )
    {
        super( width, path, startPoint, controlPoint1, controlPoint2, endPoint );
    }

    /**
     * Worked case with p1 (0,0), p2 (10,0) and width 4: inw is 3, mainPointA is (7,0), mainPointB
     * is (13,0) and lineP1 is (3,0). If scaleVector turns the perpendicular into (0,3), the
     * corners are A (7,3), B (13,3), C (7,-3) and D (13,-3). If p1 equals p2, len is 0 and the
     * results are NaN.
     */
    protected void computeCorners( final FloatPoint p1, final FloatPoint p2 )
    {
        final float inw = 1.5f * this.strokeWidth / 2;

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
        final float mainPointAx = p1.getX() < p2.getX() ? incXCenter - incX : incXCenter + incX;
        final float mainPointAy = p1.getY() < p2.getY() ? incYCenter - incY : incYCenter + incY;
        final float mainPointBx = p1.getX() < p2.getX() ? incXCenter + incX : incXCenter - incX;
        final float mainPointBy = p1.getY() < p2.getY() ? incYCenter + incY : incYCenter - incY;

        final FloatPoint lineP1 = new FloatPoint(incXCenter - mainPointAx, incYCenter - mainPointAy);
        FloatPoint lineP2;

        // A zero y component means a horizontal direction and a vertical perpendicular; otherwise
        // (1, -x/y) is used, whose dot product with lineP1 is zero.
        if (lineP1.getY() == 0)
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
        if (lineP1.getX() > 0)
        {
            if (lineP1.getY() > 0)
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
            if (lineP1.getY() > 0)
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

    /**
     * Every caller tests this same A–C edge; only the iterator passed in differs.
     */
    protected IntersectionResult resolveStartCap( final Iterator<PathItem> end )
    {
        return findIntersection(this.cornerA, this.cornerC, end);
    }
}
