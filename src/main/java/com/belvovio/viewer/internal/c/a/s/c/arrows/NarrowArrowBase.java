/*
 * Shared base for triangular heads. computeCorners puts the tip at the second point and a base two
 * stroke widths wide, set back toward the first point, so the triangle is equilateral.
 * createTailHead passes that base edge to findIntersection. OffsetArrow calls computeCorners
 * before createTailHead, and its apply draws leftTop, center, rightTop in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import java.util.Iterator;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;
import com.belvovio.viewer.internal.path2.StrokeItem;

public abstract class NarrowArrowBase extends CapBase {
    protected FloatPoint center;
    protected FloatPoint leftTop;
    protected FloatPoint rightTop;

    protected CapBase.Intersection head;
    protected CapBase.Intersection secondHead;

    protected NarrowArrowBase(float line_width, PathSink path, FloatPoint p1, FloatPoint p2, FloatPoint p3,
            FloatPoint p4) {
        super(line_width, path, p1, p2, p3, p4);
    }

    protected void computeCorners(FloatPoint p1, FloatPoint p2) {
        // The set-back is sqrt(3) times strokeWidth, which is the height of an equilateral
        // triangle with side 2 * strokeWidth. With strokeWidth 2 it is about 3.46, the base runs 2
        // to each side of lt, and each slanted side is sqrt(4 + 12) = 4.
        float ln_width = 2.0f * strokeWidth;
        ln_width = (float) Math.sqrt(3.0) * ln_width / 2;

        float dy = Math.abs(p1.getY() - p2.getY());
        float dx = Math.abs(p1.getX() - p2.getX());
        float length = (float) Math.sqrt(dx * dx + dy * dy);

        float corner5_y = dy / length;
        float corner5_x = dx / length;

        float val_y = ln_width * corner5_y;
        float val_x = ln_width * corner5_x;
        float pX = p2.getX();
        float pY = p2.getY();
        // Only the rear point lt is needed here. If the two points coincide, length is zero and lt
        // becomes NaN.
        float lt_x = p1.getX() < p2.getX() ? pX - val_x : pX + val_x;
        float lt_y = p1.getY() < p2.getY() ? pY - val_y : pY + val_y;

        FloatPoint p3 = new FloatPoint(pX - lt_x, pY - lt_y);
        // perpendicular to the direction, scaled to the line width
        FloatPoint p4 = scaleToLength(p3.getY() == 0 ? new FloatPoint(-p3.getY() / p3.getX(), 1)
                : new FloatPoint(1, -p3.getX() / p3.getY()), strokeWidth);
        float ppX = Math.abs(p4.getX());
        float ppY = Math.abs(p4.getY());

        if (p3.getX() > 0) {
            if (p3.getY() > 0) {
                leftTop = new FloatPoint(lt_x - ppX, lt_y + ppY);
                rightTop = new FloatPoint(lt_x + ppX, lt_y - ppY);
            } else {
                leftTop = new FloatPoint(lt_x + ppX, lt_y + ppY);
                rightTop = new FloatPoint(lt_x - ppX, lt_y - ppY);
            }
        } else {
            if (p3.getY() > 0) {
                leftTop = new FloatPoint(lt_x - ppX, lt_y - ppY);
                rightTop = new FloatPoint(lt_x + ppX, lt_y + ppY);
            } else {
                leftTop = new FloatPoint(lt_x + ppX, lt_y - ppY);
                rightTop = new FloatPoint(lt_x - ppX, lt_y + ppY);
            }
        }

        // The tip is p2 itself, copied into a new point.
        center = new FloatPoint(pX, pY);
    }

    protected CapBase.Intersection createTailHead(Iterator<StrokeItem> item) {
        return findIntersection(leftTop, rightTop, item);
    }
}
