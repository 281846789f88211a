/*
 * Shared base for line-end caps: it keeps the stroke width, the path builder, copies of the
 * builder's first and last sub-paths and four copied points, and supplies the geometry that
 * subclasses combine. findIntersection walks path items to the first segment that crosses a given
 * segment and reports how many items came before it. skipForward and skipBackward drop that many
 * items from either end of a copied list. segmentIntersection, scaleTo and swapPoints are the
 * plain vector math behind these steps.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathItem;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathItemList;
import com.belvovio.viewer.internal.c.a.n.internal.path.SubPath;

import java.util.Iterator;

public abstract class LineEndBase implements CapRenderer {
    protected float width;
    protected PathBuilder path;
    protected SubPath leftSide;
    protected SubPath rightSide;
    protected FloatPoint startPoint;
    protected FloatPoint point2;
    protected FloatPoint point3;
    protected FloatPoint point4;

    /**
     * The builder must already hold a sub-path, because firstSubPath and lastSubPath index into
     * its list; AbstractPathBuilder.drawCaps returns early when it has none. leftSide and
     * rightSide are built from new PathItem objects, so removing items from them leaves the
     * builder's lists unchanged. With a single sub-path, both copy the same one.
     */
    protected LineEndBase(float width, PathBuilder path, FloatPoint startPoint, FloatPoint point2, FloatPoint point3, FloatPoint point4) {
        this.width = width;
        this.path = path;
        leftSide = path.firstSubPath().copy();
        rightSide = path.lastSubPath().copy();
        this.startPoint = startPoint.copy();
        this.point2 = point2.copy();
        this.point3 = point3.copy();
        this.point4 = point4.copy();
    }

    /**
     * Works like CircleEnd.findCircleIntersection but against a straight segment: the first path
     * segment that crosses it ends the search. Skipping the returned count of items from the same
     * end removes everything before the item that ends the crossing segment.
     */
    protected Intersection findIntersection(
            FloatPoint intersectionSegmentFrom,
            FloatPoint intersectionSegmentTo,
            Iterator<PathItem> i) {
        FloatPoint intersection = null;
        int segmentCount = 0;
        FloatPoint prevPoint = null;
        while (intersection == null && i.hasNext()) {
            segmentCount++;
            PathItem pathItem = i.next();
            FloatPoint currentPoint = pathItem.endPoint();
            if (currentPoint == null) {
                // close items have no end point
                continue;
            }

            if (prevPoint != null) {
                // Calculate intersection
                intersection =
                        segmentIntersection(
                                intersectionSegmentFrom,
                                intersectionSegmentTo,
                                prevPoint,
                                currentPoint);
            }
            prevPoint = currentPoint;
        }
        return new Intersection(
                intersection,
                intersection == null ?
                        segmentCount :
                        segmentCount - 1);
    }

    /**
     * Removes up to count items from the front of the list; a count larger than the list empties
     * it.
     */
    protected void skipForward(final PathItemList list, int count) {
        skipSegments(list.iterator(), count);
    }

    /**
     * Removes up to count items from the back, through the list's reverse iterator, which must
     * support remove.
     */
    protected void skipBackward(final PathItemList list, int count) {
        skipSegments(list.reverseIterator(), count);
    }

    private void skipSegments(final Iterator<PathItem> i, int count) {
        int skip = 0;
        while (i.hasNext() && skip < count) {
            i.next();
            i.remove();
            skip++;
        }
    }

    /**
     * Returns p rescaled to length width with its direction kept: (3,4) with width 10 has length 5
     * and factor 2, giving (6,8). A zero vector divides by zero and yields NaN coordinates.
     */
    public static FloatPoint scaleTo(final FloatPoint p, float width) {
        float p_len = (float) Math.sqrt(p.getX() * p.getX() + p.getY() * p.getY());
        float factor = width / p_len;
        return new FloatPoint(p.getX() * factor, p.getY() * factor);
    }

    /**
     * S is the position along the first segment and T along the second, each 0 at its start and 1
     * at its end; a point is returned only when both lie in [0, 1], ends included. Example:
     * (0,0)-(2,0) against (1,-1)-(1,1) gives denominator -4, S and T both -2 / -4 = 0.5, and the
     * point (1,0).
     */
    public static FloatPoint segmentIntersection(
            final FloatPoint l1_1,
            final FloatPoint l1_2,
            final FloatPoint l2_1,
            final FloatPoint l2_2
    ) {
        float denominator = (l1_1.getX() - l1_2.getX()) * (l2_2.getY() - l2_1.getY()) - (l1_1.getY() - l1_2.getY()) * (l2_2.getX() - l2_1.getX());
        float intersectionParamS = (l1_1.getX() - l2_1.getX()) * (l2_2.getY() - l2_1.getY()) - (l1_1.getY() - l2_1.getY()) * (l2_2.getX() - l2_1.getX());
        float intersectionParamT = (l1_1.getX() - l1_2.getX()) * (l1_1.getY() - l2_1.getY()) - (l1_1.getY() - l1_2.getY()) * (l1_1.getX() - l2_1.getX());

        if (Math.abs(denominator) < 0.0001) {
            return null; // lines are parallel or too short
        }

        float normalizedS = intersectionParamS / denominator;
        float normalizedT = intersectionParamT / denominator;

        if ((0.0f <= normalizedS) && (normalizedS <= 1.0f) && (0.0f <= normalizedT) && (normalizedT <= 1.0f)) {
            float intersectionX = l1_1.getX() + (normalizedS * (l1_2.getX() - l1_1.getX()));
            float intersectionY = l1_1.getY() + (normalizedS * (l1_2.getY() - l1_1.getY()));
            return new FloatPoint(intersectionX, intersectionY);
        }
        return null;
    }

    /**
     * Swaps the coordinates in place through the setters, so every holder of either object sees
     * the exchange; the temporary keeps point1's old values once they are overwritten.
     */
    protected void swapPoints(FloatPoint point1, FloatPoint point2) {
        FloatPoint tmp = new FloatPoint(point1.getX(), point1.getY());
        point1.setX(point2.getX());
        point1.setY(point2.getY());
        point2.setX(tmp.getX());
        point2.setY(tmp.getY());
    }

    /**
     * Result of a path walk: point is null when no segment matched, and segmentCount is the number
     * of items read before the matched segment's end item, or every item read when none matched.
     */
    protected static class Intersection {
        private FloatPoint point;
        private int segmentCount;

        public Intersection(FloatPoint point, int segmentCount) {
            this.point = point;
            this.segmentCount = segmentCount;
        }

        public FloatPoint getPoint() {
            return point;
        }

        public int getSegmentCount() {
            return segmentCount;
        }
    }
}
