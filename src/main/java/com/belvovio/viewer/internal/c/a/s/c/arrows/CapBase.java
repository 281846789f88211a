/*
 * Common state and geometry for caps that trim a stroke outline and draw a head on it. The
 * constructor keeps strokeWidth and path, takes copy() snapshots of path's first and last figures
 * as leftOutline and rightOutline, and stores copy() results of the four points so subclasses can
 * change them in place. Subclasses search a snapshot for a crossing, then remove that many items
 * from path's live figure: skipOutline works from the front, skipOutline2 from the back.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathFigure2;
import com.belvovio.viewer.internal.path2.PathSink;
import com.belvovio.viewer.internal.path2.StrokeItem;
import com.belvovio.viewer.internal.path2.StrokeSequence;
import java.util.Iterator;

public abstract class CapBase implements ArrowShape {

    protected float strokeWidth;
    protected PathSink path;
    protected PathFigure2 leftOutline;
    protected PathFigure2 rightOutline;
    protected FloatPoint firstPoint;
    protected FloatPoint secondPoint;
    protected FloatPoint thirdPoint;
    protected FloatPoint fourthPoint;

    protected CapBase(float strokeWidth, PathSink path,
                      FloatPoint firstPoint, FloatPoint secondPoint, FloatPoint thirdPoint, FloatPoint fourthPoint) {
        this.strokeWidth = strokeWidth;
        this.path = path;
        leftOutline = path.getFirstFigure().copy();
        rightOutline = path.getLastFigure().copy();
        this.firstPoint = firstPoint.copy();
        this.secondPoint = secondPoint.copy();
        this.thirdPoint = thirdPoint.copy();
        this.fourthPoint = fourthPoint.copy();
    }

    /**
     * Same walk as the circle search but against segment a-b. n counts every item read, including
     * those with no end point. On a hit the index is n - 1, so the item ending the crossed segment
     * is kept; with no hit it is n.
     */
    protected Intersection findIntersection(FloatPoint a, FloatPoint b, Iterator<StrokeItem> iterator) {
        FloatPoint intersection = null;
        int n = 0;
        FloatPoint previousPoint = null;

        while (intersection == null && iterator.hasNext()) {
            n++;
            FloatPoint endPoint = iterator.next().getEndPoint();
            if (endPoint != null) {
                if (previousPoint != null)
                    intersection = segmentIntersection(a, b, previousPoint, endPoint);
                previousPoint = endPoint;
            }
        }
        return new Intersection(intersection, intersection == null ? n : n - 1);
    }

    protected void skipOutline(StrokeSequence list, int n) {
        skipPoints(list.iterateForward(), n);
    }

    protected void skipOutline2(StrokeSequence list, int n) {
        skipPoints(list.iterateBackward(), n);
    }

    /**
     * Removes at most n items: zero or negative n removes none, and a shorter list is emptied.
     */
    private void skipPoints(Iterator<StrokeItem> it, int n) {
        int i = 0;
        while (it.hasNext() && i++ < n) {
            it.next();
            it.remove();
        }
    }

    /**
     * Example: (3,4) with width 10 gives factor 2 and (6,8). A zero vector gives NaN components.
     */
    public static FloatPoint normalize(FloatPoint d, float width) {
        float normalizeFactor = width / (float) Math.sqrt(d.getX() * d.getX() + d.getY() * d.getY());
        return new FloatPoint(d.getX() * normalizeFactor, d.getY() * normalizeFactor);
    }

    /**
     * k2 is the crossing's fraction along a-b and k3 its fraction along c-d. A determinant under
     * 0.0001 counts as parallel. Example: a=(0,0), b=(2,2), c=(0,2), d=(2,0) gives k1 = 8, k2 = k3
     * = 0.5 and the point (1,1).
     */
    public static FloatPoint segmentIntersection(FloatPoint a, FloatPoint b, FloatPoint c, FloatPoint d) {
        float k1 = (a.getX() - b.getX()) * (d.getY() - c.getY()) - (a.getY() - b.getY()) * (d.getX() - c.getX());
        float k2 = (a.getX() - c.getX()) * (d.getY() - c.getY()) - (a.getY() - c.getY()) * (d.getX() - c.getX());
        float k3 = (a.getX() - b.getX()) * (a.getY() - c.getY()) - (a.getY() - b.getY()) * (a.getX() - c.getX());
        if (Math.abs(k1) < 0.0001)
            return null;                //parallel
        k2 /= k1;
        k3 /= k1;
        if (0 <= k2 && k2 <= 1 && 0 <= k3 && k3 <= 1)
            return new FloatPoint(a.getX() + k2 * (b.getX() - a.getX()),
                                  a.getY() + k2 * (b.getY() - a.getY()));
        return null;
    }

    /**
     * Changes both objects through their setters, so every reference to them sees the exchange.
     */
    protected void swapPoints(FloatPoint pA, FloatPoint pB) {
        FloatPoint c = new FloatPoint(pA.getX(), pA.getY());
        pA.setX(pB.getX());
        pA.setY(pB.getY());
        pB.setX(c.getX());
        pB.setY(c.getY());
    }

    /**
     * Result of an outline search: point is null when nothing was hit, and index is how many
     * leading items to remove.
     */
    protected static class Intersection {
        private FloatPoint point;
        private int index;

        public Intersection(FloatPoint point, int index) {
            this.point = point;
            this.index = index;
        }

        public FloatPoint getPoint() {
            return point;
        }

        public int getIndex() {
            return index;
        }
    }
}
