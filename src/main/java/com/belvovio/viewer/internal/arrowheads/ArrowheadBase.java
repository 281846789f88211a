/*
 * Holds what the arrowhead shapes share: a size, the path being written, its first and last
 * segments, four reference points, and the geometry they build on. Subclasses walk a stroke's
 * items with findHit, which stops at the first polyline segment that crosses a given line and
 * reports the crossing with a count of items passed. skipStart and skipEnd then remove that many
 * items from the front or back of a StrokeItemQueue. scale and segmentIntersection are static
 * helpers, and Hit is the small result pair.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;
import com.belvovio.viewer.internal.graphics.path2.StrokeItem;
import com.belvovio.viewer.internal.graphics.path2.StrokeItemQueue;
import com.belvovio.viewer.internal.graphics.path2.StrokeSegment;
import java.util.Iterator;

public abstract class ArrowheadBase implements CapShape {

    protected float size;
    protected PathWriter path;
    protected StrokeSegment startSegment;
    protected StrokeSegment endSegment;

    protected FloatPoint pointA;
    protected FloatPoint pointB;
    protected FloatPoint pointC;
    protected FloatPoint pointD;

    protected ArrowheadBase(float size, final PathWriter path, final FloatPoint pointA,
                         final FloatPoint pointB, final FloatPoint pointC,
                         final FloatPoint pointD) {
        this.size = size;
        this.path = path;
        this.startSegment = path.firstSegment().copy();
        this.endSegment = path.lastSegment().copy();
        this.pointA = pointA.copy();
        this.pointB = pointB.copy();
        this.pointC = pointC.copy();
        this.pointD = pointD.copy();
    }

    /**
     * Pairs each point with the previous non-null point and stops at the first segment that
     * crosses pointA–pointB. Items whose toPoint is null are still counted. With a hit, the count
     * leaves out the item that ends the crossing segment: for items P0, P1, P2 where P1–P2
     * crosses, count reaches 3 and the Hit holds 2. Without a hit, the count is every item the
     * iterator yielded.
     */
    protected Hit findHit(final FloatPoint pointA, final FloatPoint pointB, final Iterator<StrokeItem> it) {
        FloatPoint point = null;
        int count = 0;

        FloatPoint prev = null;
        while (point == null && it.hasNext()) {
            count += 1;
            final FloatPoint curr = it.next().toPoint();
            if (curr == null) {
                continue;
            }
            if (prev != null) {
                point = segmentIntersection(pointA, pointB, prev, curr);
            }
            prev = curr;
        }

        return new Hit(point, point == null ? count : count - 1);
    }

    protected void skipStart(final StrokeItemQueue queue, final int count) {
        this.skipPoints(queue.iterator(), count);
    }

    protected void skipEnd(final StrokeItemQueue queue, final int count) {
        this.skipPoints(queue.descendingIterator(), count);
    }

    /**
     * Removes at most count items through the iterator's remove, so the queue itself shrinks. A
     * shorter queue is emptied, and a count of zero or less removes nothing.
     */
    private void skipPoints(final Iterator<StrokeItem> it, final int count) {
        int n = 0;
        while (it.hasNext() && n < count) {
            it.next();
            it.remove();
            n++;
        }
    }

    /**
     * Returns p rescaled to length s with its direction kept; (3, 4) with s = 10 gives (6, 8). A
     * zero-length p divides by zero.
     */
    public static FloatPoint scale(FloatPoint p, final float s) {
        final float n = s / (float) Math.sqrt(p.getX() * p.getX() + p.getY() * p.getY());
        return new FloatPoint(p.getX() * n, p.getY() * n);
    }

    // Returns null when the segments are (nearly) parallel or do not cross.
    public static FloatPoint segmentIntersection(final FloatPoint pointA, final FloatPoint pointB, final FloatPoint pointC,
                                                 final FloatPoint pointD) {
        // t is the crossing's position along A to B and u its position along C to D, and both must
        // lie in [0, 1]. For A(0,0), B(2,2), C(0,2), D(2,0) the denominator is 8 and t = u = 0.5,
        // giving (1, 1).
        final float denominator = (pointA.getX() - pointB.getX()) * (pointD.getY() - pointC.getY())
                - (pointA.getY() - pointB.getY()) * (pointD.getX() - pointC.getX());
        final float tNumerator = (pointA.getX() - pointC.getX()) * (pointD.getY() - pointC.getY()) -
                (pointA.getY() - pointC.getY()) * (pointD.getX() - pointC.getX());
        final float uNumerator = (pointA.getX() - pointB.getX()) * (pointA.getY() - pointC.getY()) -
                (pointA.getY() - pointB.getY()) * (pointA.getX() - pointC.getX());
        if (Math.abs(denominator) < 0.0001) {
            return null;
        }
        final float t = tNumerator / denominator;
        final float u = uNumerator / denominator;
        if (0.0f <= t && t <= 1.0f && 0.0f <= u && u <= 1.0f) {
            return new FloatPoint(
                    pointA.getX() + t * (pointB.getX() - pointA.getX()),
                    pointA.getY() + t * (pointB.getY() - pointA.getY()));
        }
        return null;
    }

    /**
     * Exchanges the coordinates in place through a temporary, so every holder of either object
     * sees the swap.
     */
    protected void swapPoints(final FloatPoint pointA, final FloatPoint pointB) {
        final FloatPoint a = new FloatPoint(pointA.getX(), pointA.getY());
        pointA.setX(pointB.getX());
        pointA.setY(pointB.getY());
        pointB.setX(a.getX());
        pointB.setY(a.getY());
    }

    /**
     * point is null when no crossing was found; count follows the rule described at findHit.
     */
    protected static class Hit {

        private FloatPoint point;
        private int count;

        public Hit(final FloatPoint point, final int count) {
            this.point = point;
            this.count = count;
        }

        public FloatPoint getPoint() {
            return this.point;
        }

        public int getCount() {
            return this.count;
        }

    }
}
