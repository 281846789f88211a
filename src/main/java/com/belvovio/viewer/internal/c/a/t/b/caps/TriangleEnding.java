package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;
import com.belvovio.viewer.internal.c.a.t.b.strokes.StrokeItem;

import java.util.Iterator;

/**
 * Base class for triangle ending
 */
public abstract class TriangleEnding extends LineEnding {

    protected FloatPoint tip;
    protected FloatPoint leftWing;
    protected FloatPoint rightWing;

    protected Intersection firstHit;
    protected Intersection secondHit;

    protected TriangleEnding(float lineWidth, PathBuilder builder,
                             FloatPoint startPoint, FloatPoint ctrlPoint1,
                             FloatPoint ctrlPoint2, FloatPoint endPoint) {
        super(lineWidth, builder, startPoint, ctrlPoint1, ctrlPoint2, endPoint);
    }

    /**
     * Puts the tip on end, the base behind it toward start, and the wings on either side of the
     * base.
     */
    protected void computeArrowPoints(FloatPoint start, FloatPoint end) {

        // The line width determines the size of the arrow
        float size = 2 * this.size;
        // Example: line width 2 gives size 4 and halfBase about 3.46.
        float halfBase = (float)Math.sqrt(3) * size / 2;

        float py = Math.abs(start.getY() - end.getY());
        float px = Math.abs(start.getX() - end.getX());

        // Zero when start equals end, which makes the following divisions NaN.
        float len = (float)Math.sqrt(px * px + py * py);

        float normPy = py / len;
        float normPx = px / len;


        float normHalfBase = halfBase * normPy;
        float normSize = halfBase * normPx;

        float endX = end.getX();
        float endY = end.getY();

        // Steps back from end toward start on each axis. Example: start (0, 0), end (3, 4), width
        // 1 gives halfBase 1.732 and base about (1.961, 2.614).
        float baseX = start.getX() < end.getX() ? endX - normSize : endX + normSize;
        float baseY = start.getY() < end.getY() ? endY - normHalfBase: endY + normHalfBase;

        FloatPoint vector = new FloatPoint(endX - baseX, endY - baseY);

        FloatPoint wing;

        // A horizontal vector gets a vertical wing; otherwise (1, -x/y) is perpendicular to it.
        if (vector.getY() == 0) {
            wing = new FloatPoint(-vector.getY() / vector.getX(), 1);
        } else {
            wing = new FloatPoint(1, - vector.getX() / vector.getY());
        }

        // Uses the line width, not the local size, so each wing sits one line width from the base.
        wing = scaleVector(wing, this.size);

        // Only the magnitudes are kept; the signs come from the quadrant of the vector.
        float dx = Math.abs(wing.getX());
        float dy = Math.abs(wing.getY());

        // Place the left/right vectors according to quadrant
        // of vector pointing to end
        if (vector.getX() > 0) {

            if (vector.getY() > 0) {

                this.leftWing = new FloatPoint(baseX - dx, baseY + dy);

                this.rightWing = new FloatPoint(baseX + dx, baseY - dy);
            }
            else {
                this.leftWing = new FloatPoint(baseX + dx, baseY + dy);
                this.rightWing = new FloatPoint(baseX - dx, baseY - dy);
            }

        }
        else {

            if (vector.getY() > 0) {
                this.leftWing = new FloatPoint( baseX - dx, baseY - dy);
                this.rightWing = new FloatPoint(baseX + dx, baseY + dy);
            }
            else {
                this.leftWing = new FloatPoint(baseX + dx, baseY - dy);
                this.rightWing = new FloatPoint(baseX - dx,  baseY + dy);
            }
        }

        this.tip = new FloatPoint(endX, endY);
    }


    /**
     * Find the point at which the path segments cross
     * the base of the triangle.
     *
     * @param iterator iterate over line segments
     * @return Intersection instance containing the intersection
     *         point if there is one and the number of segments
     *         iterated before reaching the intersection point.
     */
    protected Intersection intersectLeft(Iterator<StrokeItem> iterator) {

        // The triangle's base runs from leftWing to rightWing.
        return findIntersection(leftWing, rightWing, iterator);
    }
}
