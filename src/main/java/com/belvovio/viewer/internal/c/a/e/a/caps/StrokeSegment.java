package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;
import com.belvovio.viewer.internal.c.a.e.a.path.PathItem;
import com.belvovio.viewer.internal.c.a.e.a.path.PathItemList;
import com.belvovio.viewer.internal.c.a.e.a.path.PathSegment;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

import java.util.Iterator;

/**
 * Base class for the outline geometry of stroke caps and joins.
 */
public abstract class StrokeSegment implements CapRenderer {

    protected float strokeWidth;
    protected PathBuilder path;
    protected PathSegment startTangent;
    protected PathSegment endTangent;
    protected FloatPoint startPoint;
    protected FloatPoint controlPoint1;
    protected FloatPoint controlPoint2;
    protected FloatPoint endPoint;

    /**
     * Constructs the stroke
     *
     * @param strokeWidth  The width of the stroke
     * @param path         The path builder the outline is drawn to
     * @param startPoint   The starting point of the path in this segment
     * @param controlPoint1   The first control point of the segment of the path
     * @param controlPoint2   The second control point of the segment of the path
     * @param endPoint     The end point of the path in this segment
     */
    protected StrokeSegment(float strokeWidth, PathBuilder path, FloatPoint startPoint,
                         FloatPoint controlPoint1, FloatPoint controlPoint2, FloatPoint endPoint) {
        this.strokeWidth = strokeWidth;
        this.path = path;
        // The tangents and points are copied, so later edits to the path or to the caller's points
        // do not change them. The path builder itself is shared and drawn to.
        this.startTangent = path.firstSegment().copy();
        this.endTangent = path.lastSegment().copy();
        this.startPoint = startPoint.copy();
        this.controlPoint1 = controlPoint1.copy();
        this.controlPoint2 = controlPoint2.copy();
        this.endPoint = endPoint.copy();

    }

    /**
     * Finds the first intersection of the given segment with the polyline formed by the path items.
     *
     * @param segmentStart Starting point of the segment
     * @param segmentEnd End point of the segment
     * @param it Iterator cycling through the path items
     * @return The intersection point (null if none found) and the number of items preceding it
     */
    protected IntersectionResult findIntersection(FloatPoint segmentStart, FloatPoint segmentEnd,
            Iterator<PathItem> it) {
        FloatPoint p0 = null;
        FloatPoint intersection = null;
        int i = 0;

        // Consecutive points are walked as segments. Items whose toPoint is null are skipped but
        // still counted in i.
        while (intersection == null && it.hasNext()) {
            i++;
            FloatPoint p2 = it.next().toPoint();
            if (p2 == null) {
                continue;
            } else if (p0 != null) {
                intersection = lineIntersection(segmentStart, segmentEnd, p0, p2);
            }
            p0 = p2;
        }
        // On a hit, count excludes the item that ends the crossed segment. On a miss, it is the
        // number of items consumed.
        return new IntersectionResult(intersection, (intersection == null) ? i : i - 1);
    }

    /**
     * Removes the given count of elements from the beginning of the path.
     *
     * @param path  Path where the elements will be trimmed
     * @param count The amount of removed elements
     */
    protected void trimStart(PathItemList path, int count) {

        Iterator<PathItem> it = path.iterator();
        skipElements(it, count);

    }

    /**
     * Removes the given count of elements from the end of the path.
     *
     * @param path  Path where the elements will be trimmed
     * @param count The amount of removed elements
     */
    protected void trimEnd(PathItemList path, int count) {

        Iterator<PathItem> it = path.descendingIterator();
        skipElements(it, count);

    }

    /**
     * At most count items are removed, and a shorter path is emptied without error.
     */
    private void skipElements(Iterator<PathItem> it, int count) {
        int i = 0;
        while (it.hasNext() && i < count) {
            it.next();
            it.remove();
            i++;
        }
    }

    /**
     * Scales the given vector to the given length.
     *
     * @param vector The vector which to scale
     * @param length The target length
     * @return The scaled vector
     */
    public static FloatPoint scaleVector(FloatPoint vector, float length) {

        // Example: (3, 4) scaled to 10 gives (6, 8). A zero vector gives non-finite coordinates.
        float scalar = length / (float) Math.sqrt(vector.getX() * vector.getX() + vector.getY() * vector.getY());
        return new FloatPoint(vector.getX() * scalar, vector.getY() * scalar);

    }

    /**
     * Solves and intersection of lines AB and CD.
     *
     * @param a Starting point of line AB
     * @param b Ending point of line AB
     * @param c Starting point of line CD
     * @param d Ending point of line CD
     * @return Point of intersection. Null if none found
     */
    public static FloatPoint lineIntersection(FloatPoint a, FloatPoint b, FloatPoint c, FloatPoint d) {

        float denominator = (a.getX() - b.getX()) * (d.getY() - c.getY()) - (a.getY() - b.getY()) * (d.getX() - c.getX());
        float numerator1 = (a.getX() - c.getX()) * (d.getY() - c.getY()) - (a.getY() - c.getY()) * (d.getX() - c.getX());
        float numerator2 = (a.getX() - b.getX()) * (a.getY() - c.getY()) - (a.getY() - b.getY()) * (a.getX() - c.getX());

        // The threshold is absolute, so it depends on the coordinate scale. Collinear segments
        // also land here and return null.
        if (Math.abs(denominator) < 0.0001) { // Lines are parallel

            return null;

        }

        // r is the parameter along AB and s the parameter along CD. Requiring both in [0, 1]
        // accepts only crossings within both segments, not crossings of their extended lines.
        float r = numerator1 / denominator;
        float s = numerator2 / denominator;

        if (0 <= r && r <= 1 && 0 <= s && s <= 1) {

            return new FloatPoint(a.getX() + r * (b.getX() - a.getX()), a.getY() + r * (b.getY() - a.getY()));

        }

        return null;

    }

    /**
     * Swaps the coordinates of the given pair of {@link FloatPoint}s.
     *
     * @param a First point
     * @param b Second point
     */
    protected void swapPoints(FloatPoint a, FloatPoint b) {

        // Coordinates are swapped in place, so other references to a and b see the swapped values.
        // The temp copy keeps a's values after a is overwritten.
        FloatPoint temp = new FloatPoint(a.getX(), a.getY());
        a.setX(b.getX());
        a.setY(b.getY());
        b.setX(temp.getX());
        b.setY(temp.getY());

    }

    /**
     * <p> Intersection point found along a path, with the count of path items preceding it. </p>
     */
    protected static class IntersectionResult {

        /**
         * point is null when nothing was found.
         */
        public IntersectionResult(FloatPoint point, int count) {
            this.point = point;
            this.count = count;
        }

        private FloatPoint point;
        private int count;

        public FloatPoint getPoint() {
            return point;
        }

        public int getCount() {
            return count;
        }
    }
}
