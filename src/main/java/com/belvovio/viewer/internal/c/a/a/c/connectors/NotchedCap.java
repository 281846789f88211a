/*
 * Draws a V-shaped notch at a line end. Two lines meet at an apex half a thickness beyond the end,
 * and their other ends lie on either side of the end. prepare chooses the pair of points from
 * forward and computes the corners that draw reads, so it must run first; apply adds nothing.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;

public class NotchedCap extends ConnectorBase {

    private boolean forward;
    private PointF2 pointTwo;
    private PointF2 pointThree;
    private PointF2 pointFour;

    protected  NotchedCap (boolean forward, float thickness, PathBuilder pathBuilder, PointF2 startPoint, PointF2 endPoint, PointF2 midPoint, PointF2 extraPoint)
    {
        super(thickness, pathBuilder, startPoint, endPoint, midPoint, extraPoint);

        this.forward = forward;
    }

    public void prepare() {

        // Forward passes (endPoint, startPoint), so the notch sits at startPoint with its apex
        // pointing away from endPoint.
        if (forward) {

            computeCorners(endPoint,startPoint);
        }
        else {
            computeCorners(extraPoint, midPoint);
            swapPoints(pointThree,pointFour);
        }
    }

    public void apply() {

    }

    public void draw() {

        // pointTwo is the apex in both orders; only the starting side differs.
        if (forward) {

            surface.appendMove(pointFour.getX(),pointFour.getY());
            surface.appendLine(pointTwo.getX(),pointTwo.getY());
            surface.appendLine(pointThree.getX(), pointThree.getY());
        } else {

            surface.appendMove(pointThree.getX(),pointThree.getY());
            surface.appendLine(pointTwo.getX(),pointTwo.getY());
            surface.appendLine(pointFour.getX(),pointFour.getY());
        }
    }

    /**
     * px, py is e pushed h = thickness/2 away from s, and x0, y0 brings it back to e. For s (10,
     * 0), e (0, 0) and thickness 4: px = −2, x0 = 0 and sxy = (−2, 0), so pointTwo is (−2, 0) and
     * pointThree and pointFour sit on opposite sides of (0, 0).
     */
    private void computeCorners(PointF2 s, PointF2 e) {

        float h = thickness / 2f;
        float kkby = Math.abs(s.getY() - e.getY());
        float kkbx = Math.abs(s.getX() - e.getX());
        float kklm = (float) Math.sqrt(kkbx * kkbx + kkby * kkby);
        float kkbs = kkby / kklm;
        float kkbz = kkbx / kklm;
        float cy = h * kkbs;
        float cx = h * kkbz;
        float px = s.getX() < e.getX() ? e.getX() + cx : e.getX() - cx;
        float py = s.getY() < e.getY() ? e.getY() + cy : e.getY() - cy;
        float x0 = s.getX() < e.getX() ? px - cx : px + cx;
        float y0 = s.getY() < e.getY() ? py - cy : py + cy;
        PointF2 sxy = new PointF2(px - x0, py - y0);
        // ax is perpendicular to sxy and is vertical when sxy is horizontal; s equal to e makes
        // kklm zero and the corners NaN.
        PointF2 ax = sxy.getY() == 0 ? new PointF2(-sxy.getY() / sxy.getX(), 1) : new PointF2(1, -sxy.getX() / sxy.getY());
        PointF2 bx = scaleVector(ax, thickness / 2f);
        bx = new PointF2(Math.abs(bx.getX()), Math.abs(bx.getY()));

        if (sxy.getX() > 0) {
            if (sxy.getY() > 0) {

                pointThree = new PointF2(x0 - bx.getX(),y0 + bx.getY());
                pointFour = new PointF2(x0 + bx.getX(),y0 - bx.getY());

            } else {

                pointThree = new PointF2(x0 + bx.getX(),y0 + bx.getY());
                pointFour = new PointF2(x0 - bx.getX(),y0 - bx.getY());
            }
        } else {
            if (sxy.getY() > 0) {

                pointThree = new PointF2(x0 - bx.getX(),y0 - bx.getY());
                pointFour = new PointF2(x0 + bx.getX(),y0+ bx.getY());
            } else {

                pointThree = new PointF2(x0 + bx.getX(),y0 - bx.getY());
                pointFour = new PointF2(x0 - bx.getX(),y0+ bx.getY());
            }
        }

        pointTwo = new PointF2(px, py);
    }
}
