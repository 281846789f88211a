/*
 * Computes a triangular cap at a line end for subclasses. The apex is the end point e, and the two
 * base corners sit √3·thickness back toward s, one on each side of the line. computeCorners must
 * run before clipToPath, which passes those base corners to findIntersection to find where the
 * stroke meets the base.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;
import com.belvovio.viewer.internal.render.strokes.StrokeItem;
import java.util.Iterator;

public abstract class AbstractTriangleCap extends ConnectorBase {

    protected ConnectorBase.Crossing rightIntersection;
    protected ConnectorBase.Crossing leftIntersection;
    protected PointF2 pointTwo;
    protected PointF2 center;
    protected PointF2 pointThree;

    protected AbstractTriangleCap(float thickness, PathBuilder pathBuilder, PointF2 startPoint, PointF2 endPoint, PointF2 midPoint, PointF2 extraPoint){

        super(thickness, pathBuilder, startPoint, endPoint, midPoint, extraPoint);
    }

    /**
     * s and e must differ, or kklm is zero and every coordinate is NaN. For s (0, 0), e (10, 0)
     * and thickness 2: h ≈ 3.464, the base midpoint (x0, y0) is (6.536, 0) and sxy is (3.464, 0).
     */
    protected void computeCorners(PointF2 s, PointF2 e) {

        float thiknessA = thickness * 2;
        // height of an equilateral triangle with side thiknessA
        float h = (float)Math.sqrt(3) * thiknessA / 2;

        float kkby = Math.abs(s.getY() - e.getY());
        float kkbx = Math.abs(s.getX()- e.getX());
        float kklm = (float) Math.sqrt(kkbx * kkbx + kkby * kkby);
        float kkbs = kkby / kklm;
        float kkbz = kkbx / kklm;
        float cy = h * kkbs;
        float cx = h * kkbz;
        float px = e.getX();
        float py = e.getY();
        float x0 = s.getX() < e.getX() ? px - cx : px + cx;
        float y0 = s.getY() < e.getY() ? py - cy : py + cy;
        PointF2 sxy = new PointF2(px - x0, py - y0);

        // ax is perpendicular to sxy; a horizontal sxy takes the first form, which gives a
        // vertical vector.
        PointF2 ax = sxy.getY() == 0 ? new PointF2(-sxy.getY() / sxy.getX(), 1.0f) : new PointF2(1.0f, -sxy.getX() / sxy.getY());
        PointF2 bx = scaleVector(ax, thickness);
        bx = new PointF2(Math.abs(bx.getX()), Math.abs(bx.getY()));

        // bx holds magnitudes only, and these branches pick the signs so the offset stays
        // perpendicular. Where sxy's components share a sign, the offset's components differ in
        // sign, and the reverse.
        if (sxy.getX() > 0) {
            if (sxy.getY() > 0) {

                pointTwo = new PointF2(x0 - bx.getX(),y0 + bx.getY());
                pointThree = new PointF2(x0 + bx.getX(),y0 - bx.getY());
            } else {

                pointTwo = new PointF2(x0 + bx.getX(),y0 + bx.getY());
                pointThree = new PointF2(x0 - bx.getX(),y0 - bx.getY());
            }
        } else {
            if (sxy.getY() > 0) {

                pointTwo = new PointF2(x0 - bx.getX(),y0 - bx.getY());
                pointThree = new PointF2(x0 + bx.getX(),y0+ bx.getY());
            } else {

                pointTwo = new PointF2(x0 + bx.getX(),y0 - bx.getY());
                pointThree = new PointF2(x0 - bx.getX(),y0 + bx.getY());

            }
        }

        center = new PointF2(px, py);
    }

    protected ConnectorBase.Crossing clipToPath(Iterator<StrokeItem> it)
    {
        return findIntersection(pointTwo, pointThree, it);
    }

}
