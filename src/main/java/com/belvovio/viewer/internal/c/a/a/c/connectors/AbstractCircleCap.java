/*
 * Builds a round cap and finds where the stroke leaves it; the circle has a radius equal to the
 * thickness and is centered on the line end. computeCorners sets tip and center, and both draw and
 * clipToPath read them, so computeCorners must run first. clipToPath walks the stroke points in
 * pairs and passes each pair to circleIntersections.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;
import com.belvovio.viewer.internal.render.strokes.StrokeItem;
import java.util.Iterator;

public abstract class AbstractCircleCap extends ConnectorBase{

    protected PointF2 tip;
    /**
     * Topmost point of the circle, one radius above tip; the outline starts and ends here.
     */
    protected PointF2 center;
    protected Crossing firstIntersection;
    protected Crossing secondIntersection;

    protected AbstractCircleCap(float thickness, PathBuilder pathBuilder, PointF2 startPoint, PointF2 endPoint, PointF2 midPoint, PointF2 extraPoint){

        super(thickness, pathBuilder, startPoint, endPoint, midPoint, extraPoint);

    }

    /**
     * Only e is used: for e (10, 20) and thickness 3, tip is (10, 20) and center is (10, 17).
     */
    protected void computeCorners(PointF2 s, PointF2 e) {

        float kklm = thickness;
        float px = e.getX();
        float py = e.getY();
        float cx = px;
        float cy = py - kklm;
        tip = new PointF2(px, py);
        center = new PointF2(cx,cy);
    }

    public void draw() {

        // control point factor for approximating a quarter circle with a cubic Bezier
        final float D = 0.5522848f;
        float r = thickness;
        float dd = r * D;
        float cx = center.getX();
        float cy = center.getY();

        // With center (10, 17) and r = 3, the four quarter arcs pass (13, 20), (10, 23) and (7,
        // 20) and then close back at the top, giving a full circle around tip.
        surface.appendMove(cx, cy);
        surface.appendCubic(cx, cy, (cx + dd), cy, cx + r, (cy + r - dd), cx + r, cy + r);
        surface.appendCubic(cx + r, cy + r, cx + r,(cy + r + dd), (cx + dd), cy + 2 * r, cx, cy + 2 * r);
        surface.appendCubic(cx, cy + 2 * r, (cx - dd), cy + 2 * r, cx - r, (cy + r + dd), cx - r, cy + r);
        surface.appendCubic(cx - r, cy + r, cx - r,(cy + r - dd), (cx - dd), cy, cx, cy);
    }

    /**
     * Stops at the first pair of points whose line meets the circle. count includes items without
     * a point and drops by one on a hit. A null point in the result means no pair met the circle.
     */
    protected Crossing clipToPath(Iterator<StrokeItem> it)
    {
        int count = 0;
        PointF2 point = null;
        PointF2 last = null;
        while(point == null && it.hasNext()){
            count++;
            StrokeItem next = it.next();
            PointF2 point2 = next.getPoint();
            // close items have no end point
            if(point2 == null) continue;
            if(last != null){
                // The last entry is the one farther along toward point2.
                PointF2[] intersects = circleIntersections(last, point2, tip, thickness);
                if(intersects.length > 0){
                    point = intersects[intersects.length-1];
                    // Two coinciding points make A zero in circleIntersections and give NaN
                    // coordinates, which are discarded here.
                    if(Float.isNaN(point.getX()) || Float.isNaN(point.getX())) point = null;
                }
            }
            last = point2;
        }
        return new Crossing(point, point == null ? count : count - 1);
    }

    /**
     * Solves for t on pt1 + t(pt2 − pt1) at distance radius from pt3, so the points may lie beyond
     * the segment's ends. For pt1 (0, 20), pt2 (20, 20), pt3 (10, 20) and radius 3: k = 0.5 and
     * roots = 0.0225, giving (7, 20) then (13, 20). A negative discriminant returns an empty
     * array, and zero returns one tangent point.
     */
    private static PointF2[] circleIntersections(PointF2 pt1, PointF2 pt2, PointF2 pt3, float radius)
    {
        float dx = pt2.getX() - pt1.getX();
        float dy = pt2.getY() - pt1.getY();
        float dx0 = pt3.getX() - pt1.getX();
        float dy0 = pt3.getY() - pt1.getY();
        float A = dx * dx + dy * dy;
        float B = dx * dx0 + dy * dy0;
        float C = dx0 * dx0 + dy0 * dy0 - radius * radius;
        float k = B / A;
        float roots = k * k - C / A;
        if (roots < 0) return new PointF2[0];
        float rootSqr = (float) Math.sqrt(roots);
        float k1 = - k + rootSqr;
        float k2 = - k - rootSqr;
        PointF2 pt1k = new PointF2(pt1.getX() - dx * k1, pt1.getY() - dy * k1);
        if (roots == 0)
        {
            return new PointF2[] { pt1k };
        }
        PointF2 pt2k = new PointF2(pt1.getX() - dx * k2, pt1.getY() - dy * k2);

        return new PointF2[] { pt1k, pt2k };
    }


}
