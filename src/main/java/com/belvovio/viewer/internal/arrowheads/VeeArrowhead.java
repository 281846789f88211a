/*
 * Computes a base, a tip and two wing points for a vee arrowhead at a line's end point.
 * buildArrowhead steps m back toward the start for base and m past the end for tip. It sets the
 * wings m either side of the end point itself, perpendicular to the line. findHitFromBase uses
 * findHit to search for the first stroke segment crossing the line from base to a given end point.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;
import com.belvovio.viewer.internal.graphics.path2.StrokeItem;
import java.util.Iterator;

public abstract class VeeArrowhead extends ArrowheadBase {

    protected FloatPoint tip;
    protected FloatPoint base;
    protected FloatPoint wingA;
    protected FloatPoint wingB;
    protected Hit leftHit;
    protected Hit rightHit;

    protected VeeArrowhead(float size, final PathWriter path, FloatPoint startPoint, FloatPoint endPoint, FloatPoint pointC, FloatPoint pointD) {
        super(size, path, startPoint, endPoint, pointC, pointD);
    }

    protected void buildArrowhead(final FloatPoint startPoint, final FloatPoint endPoint) {
        float t;
        // Sizes of 1 or less are stretched by √4.5 ≈ 2.12, so size 1 gives m ≈ 2.12 while size 5
        // gives m = 5.
        if (this.size <= 1) {
            t = (float) Math.sqrt(4.5);
        } else {
            t = 1;
        }
        float m = this.size * t;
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

        // tip mirrors the base point across the end point.
        float tx;
        if (startPoint.getX() < endPoint.getX()) {
            tx = ex + ldx;
        } else {
            tx = ex - ldx;
        }

        float ty;
        if (startPoint.getY() < endPoint.getY()) {
            ty = ey + ldy;
        } else {
            ty = ey - ldy;
        }

        FloatPoint f = new FloatPoint(ex - fx, ey - fy);

        FloatPoint p = f.getY() == 0 ? new FloatPoint(-f.getY() / f.getX(), 1)
                : new FloatPoint(1, -f.getX() / f.getY());
        p = scale(p, this.size * t);
        float absX = Math.abs(p.getX());
        float absY = Math.abs(p.getY());

        // The wings are offset from the end point, not from base. For size 5, start (0,0) and end
        // (10,0): base is (5,0), tip is (15,0), and the wings are (10,5) and (10,−5).
        if (f.getX() > 0) {
            if (f.getY() > 0) {
                this.wingA = new FloatPoint(ex - absX, ey + absY);
                this.wingB = new FloatPoint(ex + absX, ey - absY);
            } else {
                this.wingA = new FloatPoint(ex + absX, ey + absY);
                this.wingB = new FloatPoint(ex - absX, ey - absY);
            }
        } else {
            if (f.getY() > 0) {
                this.wingA = new FloatPoint(ex - absX, ey - absY);
                this.wingB = new FloatPoint(ex + absX, ey + absY);
            } else {
                this.wingA = new FloatPoint(ex + absX, ey - absY);
                this.wingB = new FloatPoint(ex - absX, ey + absY);
            }
        }
        this.tip = new FloatPoint(tx, ty);
        this.base = new FloatPoint(fx, fy);
    }

    protected Hit findHitFromBase(final FloatPoint endPoint, final Iterator<StrokeItem> it) {
        // Searches along the segment from base to endPoint.
        return this.findHit(this.base, endPoint, it);
    }

}
