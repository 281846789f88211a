/*
 * Computes the apex and two base corners of a triangular arrowhead at a line's end point and finds
 * where a stroke crosses its base. buildArrowhead sets center to the end point. It places
 * leftPoint and rightPoint size units either side of a point m = √3·size back toward the start,
 * forming an equilateral triangle of side 2·size. intersect runs findHit along
 * leftPoint–rightPoint.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;
import com.belvovio.viewer.internal.graphics.path2.StrokeItem;
import java.util.Iterator;

public abstract class TriangleArrowhead extends ArrowheadBase {

    protected FloatPoint center;
    protected FloatPoint leftPoint;
    protected FloatPoint rightPoint;
    protected Hit leftHit;
    protected Hit rightHit;

    protected TriangleArrowhead(float size, final PathWriter path, final FloatPoint startPoint, final FloatPoint endPoint, final FloatPoint pointC, final FloatPoint pointD) {
        super(size, path, startPoint, endPoint, pointC, pointD);
    }

    protected void buildArrowhead(final FloatPoint startPoint, final FloatPoint endPoint) {
        float t = 2 * this.size;
        // m is the height of an equilateral triangle whose side is t.
        float m = (float) Math.sqrt(3) * t / 2;
        float dy = Math.abs(startPoint.getY() - endPoint.getY());
        float dx = Math.abs(startPoint.getX() - endPoint.getX());
        float hyp = (float) Math.sqrt(dx * dx + dy * dy);
        float sin = dy / hyp;
        float cos = dx / hyp;
        float ldy = m * sin;
        float ldx = m * cos;
        float ex = endPoint.getX();
        float ey = endPoint.getY();

        float fx;
        if (startPoint.getX() < endPoint.getX()) {
            fx = ex - ldx;
        } else {
            fx = ex + ldx;
        }

        float fy;
        if (startPoint.getY() < endPoint.getY()) {
            fy = ey - ldy;
        } else {
            fy = ey + ldy;
        }

        // Uses the same perpendicular construction as the diamond. For size 2, start (0,0) and end
        // (10,0): m ≈ 3.46, the base point is (6.54, 0), f is (3.46, 0) and p is (0, 2). This
        // gives leftPoint (6.54, 2) and rightPoint (6.54, −2).
        FloatPoint f = new FloatPoint(ex - fx, ey - fy);

        FloatPoint p = f.getY() == 0
                ? new FloatPoint(-f.getY() / f.getX(), 1)
                : new FloatPoint(1, -f.getX() / f.getY());
        p = scale(p, this.size);
        float absX = Math.abs(p.getX());
        float absY = Math.abs(p.getY());

        if (f.getX() > 0) {
            if (f.getY() > 0) {
                this.leftPoint = new FloatPoint(fx - absX, fy + absY);
                this.rightPoint = new FloatPoint(fx + absX, fy - absY);
            } else {
                this.leftPoint = new FloatPoint(fx + absX, fy + absY);
                this.rightPoint = new FloatPoint(fx - absX, fy - absY);
            }
        } else {
            if (f.getY() > 0) {
                this.leftPoint = new FloatPoint(fx - absX, fy - absY);
                this.rightPoint = new FloatPoint(fx + absX, fy + absY);
            } else {
                this.leftPoint = new FloatPoint(fx + absX, fy - absY);
                this.rightPoint = new FloatPoint(fx - absX, fy + absY);
            }
        }
        this.center = new FloatPoint(ex, ey);
    }

    protected Hit intersect(final Iterator<StrokeItem> it) {
        return this.findHit(this.leftPoint, this.rightPoint, it);
    }

}
