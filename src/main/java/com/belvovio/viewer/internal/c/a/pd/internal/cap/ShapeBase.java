/*
 * Holds the state that stroke caps share: thickness, the path builder, the path's first and last
 * segments as they are at construction, and the four points passed in. Subclasses search an edge's
 * items for where a cap outline crosses it and receive a HitResult with the crossing point and an
 * item count. They then drop that many items from the live path with removeLeading or
 * removeTrailing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.StrokeItem;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.StrokeItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.Subpath;

import java.util.Iterator;

public abstract class ShapeBase implements Cap {
    protected float thickness;
    protected PathBuilder path;

    protected Subpath startEdge;
    protected Subpath endEdge;

    protected PointF2 startPoint;
    protected PointF2 endPoint;
    protected PointF2 centerPoint;
    protected PointF2 anchorPoint;

    protected ShapeBase(float thickness, PathBuilder path, PointF2 startPoint, PointF2 endPoint, PointF2 centerPoint, PointF2 anchorPoint) {
        this.thickness = thickness;
        this.path = path;

        // The segments are read here, before any cap trims path. Later searches scan startEdge and
        // endEdge, while removals act on path.firstSegment() and path.lastSegment().
        this.startEdge = path.firstSegment().copy();
        this.endEdge = path.lastSegment().copy();
        this.startPoint = startPoint.copy();
        this.endPoint = endPoint.copy();
        this.centerPoint = centerPoint.copy();
        this.anchorPoint = anchorPoint.copy();
    }

    /**
     * Tests the segment from each non-null point to the previous one against p1-p2, and counts
     * items with null points without testing them. Example: points A, B, C crossing on B-C stop at
     * count 3 and return 2, so A and B are dropped. With no crossing, the count covers every item.
     */
    protected HitResult findIntersection(PointF2 p1, PointF2 p2, Iterator<StrokeItem> iterator) {
        PointF2 hitPoint = null;
        int hitIndex = 0;
        PointF2 prevPoint = null;
        while (hitPoint == null && iterator.hasNext()) {
            ++hitIndex;
            PointF2 edge1Point = iterator.next().getPoint();
            if (edge1Point != null) {
                if (prevPoint != null) {
                    hitPoint = intersectSegments(p1, p2, prevPoint, edge1Point);
                }

                prevPoint = edge1Point;
            }
        }

        return new HitResult(hitPoint, hitPoint == null ? hitIndex : hitIndex - 1);
    }

    protected void removeLeading(StrokeItemSequence sequence, int index) {
        removeItems(sequence.leftIterator(), index);
    }

    protected void removeTrailing(StrokeItemSequence sequence, int index) {
        removeItems(sequence.rightIterator(), index);
    }

    /**
     * Stops at limit or at the end of the sequence, so a limit larger than the sequence empties
     * it, and zero removes nothing.
     */
    private void removeItems(Iterator<StrokeItem> iterator, int limit) {
        int index = 0;
        while (iterator.hasNext() && index < limit) {
            iterator.next();
            iterator.remove();
            ++index;
        }
    }

    public static PointF2 scaleToLength(PointF2 v, float l) {
        // Multiplies v by l over its length; for example, (3,4) scaled to length 10 gives (6,8).
        float mult = l / (float) Math.sqrt(v.getX() * v.getX() + v.getY() * v.getY());
        return new PointF2(v.getX() * mult, v.getY() * mult);
    }

    // Returns the crossing point of segments p1-p2 and p3-p4, or null if they are parallel or do not cross.
    public static PointF2 intersectSegments(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
        // t places the crossing on p1-p2 and u places it on p3-p4. Example: (0,0)-(2,0) against
        // (1,-1)-(1,1) gives denominator -4 and both numerators -2, so t = u = 0.5 and the
        // crossing is (1,0).
        float denominator = (p1.getX() - p2.getX()) * (p4.getY() - p3.getY()) - (p1.getY() - p2.getY()) * (p4.getX() - p3.getX());
        float tNumerator = (p1.getX() - p3.getX()) * (p4.getY() - p3.getY()) - (p1.getY() - p3.getY()) * (p4.getX() - p3.getX());
        float uNumerator = (p1.getX() - p2.getX()) * (p1.getY() - p3.getY()) - (p1.getY() - p2.getY()) * (p1.getX() - p3.getX());

        if (Math.abs(denominator) < 0.0001) {
            return null;
        }

        float t = tNumerator / denominator;
        float u = uNumerator / denominator;

        if (0 <= t && t <= 1 && 0 <= u && u <= 1) {
            return new PointF2(p1.getX() + t * (p2.getX() - p1.getX()), p1.getY() + t * (p2.getY() - p1.getY()));
        }

        return null;
    }

    /**
     * Writes through both references, so the caller's two point objects change.
     */
    protected void swapPoints(PointF2 p1, PointF2 p2) {
        PointF2 pTmp = new PointF2(p1.getX(), p1.getY());

        p1.setX(p2.getX());
        p1.setY(p2.getY());

        p2.setX(pTmp.getX());
        p2.setY(pTmp.getY());
    }

    /**
     * point is null when no crossing was found; index is the number of items to remove.
     */
    protected static class HitResult {
        private PointF2 point;
        private int index;

        public HitResult(PointF2 point, int index) {
            this.point = point;
            this.index = index;
        }

        public PointF2 getPoint() {
            return point;
        }

        public int getIndex() {
            return index;
        }
    }
}
