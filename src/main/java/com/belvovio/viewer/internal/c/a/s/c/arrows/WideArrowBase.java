/*
 * Shared base for heads shaped as a square standing on one corner, centred on one end of the line.
 * computeCorners puts leftTop ahead of that end and leftBottom behind it along the line, with
 * rightTop and rightBottom across it. createHead hands the edge from leftBottom to a chosen right
 * corner to findIntersection. ShiftedArrow calls computeCorners first and then calls createHead
 * once for each right corner.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import java.util.Iterator;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;
import com.belvovio.viewer.internal.path2.StrokeItem;

public abstract class WideArrowBase extends CapBase {
    protected FloatPoint leftTop;
    protected FloatPoint leftBottom;
    protected FloatPoint rightTop;
    protected FloatPoint rightBottom;

    protected CapBase.Intersection firstHead;
    protected CapBase.Intersection secondHead;

    protected WideArrowBase(float line_width, PathSink path, FloatPoint p1, FloatPoint p2, FloatPoint p3,
            FloatPoint p4) {
        super(line_width, path, p1, p2, p3, p4);
    }

    protected void computeCorners(FloatPoint p1, FloatPoint p2) {
        // At strokeWidth 1 or less, the corner distance is raised to sqrt(4.5) times the width,
        // about 2.12 at width 1. Above 1, it equals the width, so a width of 1.01 gives 1.01. If
        // the two points coincide, every corner becomes NaN.
        float closer = strokeWidth <= 1 ? (float) Math.sqrt(4.5) : 1;
        float ln_width = strokeWidth * closer;

        float dy = Math.abs(p1.getY() - p2.getY());
        float dx = Math.abs(p1.getX() - p2.getX());
        float length = (float) Math.sqrt(dx * dx + dy * dy);

        float corner3_y = dy / length;
        float corner3_x = dx / length;

        float val_y = ln_width * corner3_y;
        float val_x = ln_width * corner3_x;
        float pX = p2.getX();
        float pY = p2.getY();
        float lt_x = p1.getX() < p2.getX() ? pX - val_x : pX + val_x;
        float lt_y = p1.getY() < p2.getY() ? pY - val_y : pY + val_y;

        float lb_x = p1.getX() < p2.getX() ? pX + val_x : pX - val_x;
        float lb_y = p1.getY() < p2.getY() ? pY + val_y : pY - val_y;

        FloatPoint p3 = new FloatPoint(pX - lt_x, pY - lt_y);
        // perpendicular to the direction, scaled to the head half width
        FloatPoint p4 = scaleToLength(p3.getY() == 0 ? new FloatPoint(-p3.getY() / p3.getX(), 1)
                : new FloatPoint(1, -p3.getX() / p3.getY()), strokeWidth * closer);
        float ppX = Math.abs(p4.getX());
        float ppY = Math.abs(p4.getY());

        // Example with strokeWidth 2, p1 (0,0) and p2 (10,0): lt is (8,0), lb is (12,0) and ppY is
        // 2. This gives rightTop (10,2), rightBottom (10,-2), leftTop (12,0) and leftBottom (8,0).
        if (p3.getX() > 0) {
            if (p3.getY() > 0) {
                rightTop = new FloatPoint(pX - ppX, pY + ppY);
                rightBottom = new FloatPoint(pX + ppX, pY - ppY);
            } else {
                rightTop = new FloatPoint(pX + ppX, pY + ppY);
                rightBottom = new FloatPoint(pX - ppX, pY - ppY);
            }
        } else {
            if (p3.getY() > 0) {
                rightTop = new FloatPoint(pX - ppX, pY - ppY);
                rightBottom = new FloatPoint(pX + ppX, pY + ppY);
            } else {
                rightTop = new FloatPoint(pX + ppX, pY - ppY);
                rightBottom = new FloatPoint(pX - ppX, pY + ppY);
            }
        }

        // The left corners are the two points on the line: leftTop takes lb, beyond p2, and
        // leftBottom takes lt, toward p1.
        leftTop = new FloatPoint(lb_x, lb_y);
        leftBottom = new FloatPoint(lt_x, lt_y);
    }

    protected CapBase.Intersection createHead(FloatPoint right, Iterator<StrokeItem> item) {
        return findIntersection(leftBottom, right, item);
    }
}
