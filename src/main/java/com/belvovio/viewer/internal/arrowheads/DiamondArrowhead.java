/*
 * Computes four corners around a line's end point for a diamond-named arrowhead and finds where a
 * stroke crosses the line between two of them. buildArrowhead steps m = 0.75·size back from the
 * end toward the start, and m past it. It then offsets each of those two points by m on both
 * sides, perpendicular to the line. intersect uses findHit to search for the first polyline
 * segment crossing cornerA–cornerC.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;
import com.belvovio.viewer.internal.graphics.path2.StrokeItem;
import java.util.Iterator;

public abstract class DiamondArrowhead extends ArrowheadBase {

    protected FloatPoint cornerA;
    protected FloatPoint cornerB;
    protected FloatPoint cornerC;
    protected FloatPoint cornerD;
    protected Hit leftHit;
    protected Hit rightHit;

    protected DiamondArrowhead(float size, final PathWriter path, final FloatPoint startPoint, FloatPoint endPoint, FloatPoint pointC,
                               FloatPoint pointD) {
        super(size, path, startPoint, endPoint, pointC, pointD);
    }

    protected void buildArrowhead(final FloatPoint startPoint, final FloatPoint endPoint) {
        // Start and end must differ, since a zero hyp makes sin and cos NaN. The comparisons below
        // restore the signs that the abs values dropped.
        float m = 1.5f * this.size / (float) 2;
        float dy = Math.abs(startPoint.getY() - endPoint.getY());
        float dx = Math.abs(startPoint.getX() - endPoint.getX());
        float hyp = (float) Math.sqrt(dx * dx + dy * dy);

        float sin = dy / hyp;
        float cos = dx / hyp;

        float leftDy = m * sin;
        float leftDx = m * cos;

        float ax = endPoint.getX();
        float ay = endPoint.getY();

        float leftX, leftY;
        float rightX, rightY;

        // leftX/leftY end up m back toward startPoint, and rightX/rightY m beyond endPoint.
        if (startPoint.getX() < endPoint.getX()) {
            leftX = ax - leftDx;
        } else {
            leftX = ax + leftDx;
        }

        if (startPoint.getY() < endPoint.getY()) {
            leftY = ay - leftDy;
        } else {
            leftY = ay + leftDy;
        }

        if (startPoint.getX() < endPoint.getX()) {
            rightX = ax + leftDx;
        } else {
            rightX = ax - leftDx;
        }

        if (startPoint.getY() < endPoint.getY()) {
            rightY = ay + leftDy;
        } else {
            rightY = ay - leftDy;
        }

        // f points along the line toward the end. When f is horizontal, p is (0, 1); otherwise it
        // is (1, −fx/fy), whose dot product with f is zero, so p is perpendicular.
        FloatPoint f = new FloatPoint(ax - leftX, ay - leftY);

        FloatPoint p = f.getY() == 0 ? new FloatPoint(-f.getY() / f.getX(), 1)
                : new FloatPoint(1, -f.getX() / f.getY());
        p = scale(p, m);
        float absX = Math.abs(p.getX());
        float absY = Math.abs(p.getY());

        // Signs are picked per quadrant of f so each corner lands on the perpendicular. For size
        // 4, start (0,0) and end (10,0): m = 3, left is (7,0), right is (13,0) and p is (0,3). f.y
        // = 0 takes the else branch, giving A (7,3), B (13,3), C (7,−3) and D (13,−3).
        if (f.getX() > 0) {
            if (f.getY() > 0) {
                this.cornerA = new FloatPoint(leftX - absX, leftY + absY);
                this.cornerB = new FloatPoint(rightX - absX, rightY + absY);
                this.cornerC = new FloatPoint(leftX + absX, leftY - absY);
                this.cornerD = new FloatPoint(rightX + absX, rightY - absY);
            } else {
                this.cornerA = new FloatPoint(leftX + absX, leftY + absY);
                this.cornerB = new FloatPoint(rightX + absX, rightY + absY);
                this.cornerC = new FloatPoint(leftX - absX, leftY - absY);
                this.cornerD = new FloatPoint(rightX - absX, rightY - absY);
            }
        } else {
            if (f.getY() > 0) {
                this.cornerA = new FloatPoint(leftX - absX, leftY - absY);
                this.cornerB = new FloatPoint(rightX - absX, rightY - absY);
                this.cornerC = new FloatPoint(leftX + absX, leftY + absY);
                this.cornerD = new FloatPoint(rightX + absX, rightY + absY);
            } else {
                this.cornerA = new FloatPoint(leftX + absX, leftY - absY);
                this.cornerB = new FloatPoint(rightX + absX, rightY - absY);
                this.cornerC = new FloatPoint(leftX - absX, leftY + absY);
                this.cornerD = new FloatPoint(rightX - absX, rightY + absY);
            }
        }
    }

    protected Hit intersect(final Iterator<StrokeItem> it) {
        // cornerA–cornerC is the cross line through the point m back from the end.
        return this.findHit(this.cornerA, this.cornerC, it);
    }

}
