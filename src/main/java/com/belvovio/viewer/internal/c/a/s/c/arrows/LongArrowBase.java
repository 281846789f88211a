/*
 * Shared base for arrow heads drawn as a square of side 1.5 stroke widths, centred on one end of
 * the line. computeCorners fills the four corner fields from two points. createMidHead then hands
 * the square's edge nearer the first point to findIntersection along with a run of stroke items.
 * Subclasses must call computeCorners before createMidHead, because the corners are null until
 * then.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import java.util.Iterator;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;
import com.belvovio.viewer.internal.path2.StrokeItem;

public abstract class LongArrowBase extends CapBase {
    protected FloatPoint leftTop;
    protected FloatPoint leftBottom;
    protected FloatPoint rightTop;
    protected FloatPoint rightBottom;

    /**
     * These hold createMidHead results for subclasses; nothing in this class sets them.
     */
    protected CapBase.Intersection firstHead;
    protected CapBase.Intersection secondHead;

    protected LongArrowBase(float line_width, PathSink path, FloatPoint p1, FloatPoint p2, FloatPoint p3,
            FloatPoint p4) {
        super(line_width, path, p1, p2, p3, p4);
    }

    protected void computeCorners(FloatPoint p1, FloatPoint p2) {
        // The distance is 0.75 stroke widths. With strokeWidth 4, the corners lie 3 along and 3
        // across from p2, making a 6 by 6 square. If the two points coincide, length is zero and
        // the corners become NaN.
        float ln_width = 1.5f * strokeWidth / 2;

        float dy = Math.abs(p1.getY() - p2.getY());
        float dx = Math.abs(p1.getX() - p2.getX());
        float length = (float) Math.sqrt(dx * dx + dy * dy);

        float corner1_y = dy / length;
        float corner1_x = dx / length;

        float val1_y = ln_width * corner1_y;
        float val1_x = ln_width * corner1_x;
        float pX = p2.getX();
        float pY = p2.getY();
        // lt steps back toward p1 and lb steps past p2 along the line. The branches below then
        // offset each of them across the line by the magnitudes of the perpendicular.
        float lt_x = p1.getX() < p2.getX() ? pX - val1_x : pX + val1_x;
        float lt_y = p1.getY() < p2.getY() ? pY - val1_y : pY + val1_y;
        float lb_x = p1.getX() < p2.getX() ? pX + val1_x : pX - val1_x;
        float lb_y = p1.getY() < p2.getY() ? pY + val1_y : pY - val1_y;

        FloatPoint p3 = new FloatPoint(pX - lt_x, pY - lt_y);
        // perpendicular to the direction, scaled to the head half width
        FloatPoint p4 = scaleToLength(p3.getY() == 0 ? new FloatPoint(-p3.getY() / p3.getX(), 1)
                : new FloatPoint(1, -p3.getX() / p3.getY()), ln_width);
        float ppX = Math.abs(p4.getX());
        float ppY = Math.abs(p4.getY());

        if (p3.getX() > 0) {
            if (p3.getY() > 0) {
                leftTop = new FloatPoint(lt_x - ppX, lt_y + ppY);
                leftBottom = new FloatPoint(lb_x - ppX, lb_y + ppY);
                rightTop = new FloatPoint(lt_x + ppX, lt_y - ppY);
                rightBottom = new FloatPoint(lb_x + ppX, lb_y - ppY);
            } else {
                leftTop = new FloatPoint(lt_x + ppX, lt_y + ppY);
                leftBottom = new FloatPoint(lb_x + ppX, lb_y + ppY);
                rightTop = new FloatPoint(lt_x - ppX, lt_y - ppY);
                rightBottom = new FloatPoint(lb_x - ppX, lb_y - ppY);
            }
        } else {
            if (p3.getY() > 0) {
                leftTop = new FloatPoint(lt_x - ppX, lt_y - ppY);
                leftBottom = new FloatPoint(lb_x - ppX, lb_y - ppY);
                rightTop = new FloatPoint(lt_x + ppX, lt_y + ppY);
                rightBottom = new FloatPoint(lb_x + ppX, lb_y + ppY);
            } else {
                leftTop = new FloatPoint(lt_x + ppX, lt_y - ppY);
                leftBottom = new FloatPoint(lb_x + ppX, lb_y - ppY);
                rightTop = new FloatPoint(lt_x - ppX, lt_y + ppY);
                rightBottom = new FloatPoint(lb_x - ppX, lb_y + ppY);
            }
        }
    }

    /**
     * The leftTop to rightTop edge lies ln_width back from p2 toward p1, on the side of the square
     * facing the line's first point.
     */
    protected CapBase.Intersection createMidHead(Iterator<StrokeItem> item) {
        return findIntersection(leftTop, rightTop, item);
    }
}
