package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;
import com.belvovio.viewer.internal.c.a.t.b.strokes.StrokeItem;
import com.belvovio.viewer.internal.c.a.t.b.strokes.StrokeList;
import com.belvovio.viewer.internal.c.a.t.b.strokes.StrokeSegment;

import java.util.Iterator;

/**
 * Shared base for cap renderers: works on copies of the builder's first and last segments and
 * trims them where the path meets the cap.
 */
public abstract class LineEnding implements CapRenderer {
    protected float size;

    protected PathBuilder sink;

    protected StrokeSegment leftSegment;
    protected StrokeSegment rightSegment;

    protected FloatPoint startPoint;
    protected FloatPoint ctrlPoint1;
    protected FloatPoint ctrlPoint2;
    protected FloatPoint endPoint;

    protected LineEnding(float lineWidth, PathBuilder builder,
                         FloatPoint startPoint, FloatPoint ctrlPoint1,
                         FloatPoint ctrlPoint2, FloatPoint endPoint) {
        // Subclasses derive their sizes from this line width.
        this.size = lineWidth;
        this.sink = builder;


        // We will change the builder.firstSegment and lastSegment
        this.leftSegment = builder.firstSegment().copy();
        this.rightSegment = builder.lastSegment().copy();

        // Points are copied because swapPoints changes its arguments in place.
        this.startPoint = startPoint.copy();
        this.ctrlPoint1 = ctrlPoint1.copy();
        this.ctrlPoint2 = ctrlPoint2.copy();
        this.endPoint = endPoint.copy();
    }

    /**
     * Return the intersection of the specified line with the
     * StrokeItems represented by the iterator.
     *
     * @param lineP1    the first point of the line
     * @param lineP2    the second point of the line
     * @param iterator  the iterator
     * @return Intersection object containing the intersection point
     *         and number of segments "before" the intersection point.
     */
    protected Intersection findIntersection(FloatPoint lineP1, FloatPoint lineP2,
                                            Iterator<StrokeItem> iterator) {

        FloatPoint intx = null;
        FloatPoint previous = null;
        int segCount = 0; // Number of line segments before


        // Stops at the first crossing found.
        while (intx == null && iterator.hasNext()) {
            segCount++;

            StrokeItem item = iterator.next();
            FloatPoint end = item.getEndPoint();

            // CLOSE items have no endpoint and are skipped without breaking the chain of points.
            if (end != null) {
                if (previous != null) { // Have a line segment to try

                    intx = segmentIntersection(lineP1, lineP2, previous, end);
                }

                previous = end;
            }
        }

        // The count leaves out the item that crossed: a crossing on the third item gives 2; with
        // no crossing it is the number of items read.
        return new Intersection(intx, intx == null ? segCount : segCount - 1);
    }

    /**
     * Remove num elements from start of list
     */
    protected void trimFront(StrokeList list, int num) {
        // Removes fewer than num when the list is shorter.
        skipItems(list.forwardIterator(), num);
    }

    /**
     * Remove num elements from back of list
     */
    protected void trimBack(StrokeList list, int num) {
        // Removes from the tail, the end flushTrailing draws first.
        skipItems(list.reverseIterator(), num);
    }

    /**
     * Iterate over num elements of iterator and remove
     * them.
     */
    private void skipItems(Iterator<StrokeItem> iterator, int num) {
        int i = 0;
        while (iterator.hasNext() && i < num) {
            iterator.next();
            iterator.remove();

            i++;
        }
    }

    /**
     * Scale the FloatPoint v so that its length is len.
     */
    public static FloatPoint scaleVector(FloatPoint v, float len) {

        // Example: (3, 4) with len 10 gives scale 2 and (6, 8); a zero vector gives NaN.
        float scale = len / (float)Math.sqrt(v.getX() * v.getX() + v.getY() * v.getY());
        return new FloatPoint(v.getX() * scale, v.getY() * scale);
    }


    /**
     * Helper to calculate the intersection of two line segments. Returns the
     * point where the two segments intersect.
     *
     * @param p1    the first point of the first line
     * @param p2    the second point of the first line
     * @param p3    the first point of the second line
     * @param p4    the second point of the second line
     * @return the intersection of the two segments or null if they do
     * not intersect
     */
    public static FloatPoint segmentIntersection(FloatPoint p1, FloatPoint p2,
                                                 FloatPoint p3, FloatPoint p4) {

        // ua is the position of the crossing along p1-p2 and ub along p3-p4, both from 0 to 1
        // within the segments.
        float denom = (p1.getX() - p2.getX()) * (p4.getY() - p3.getY()) -
                (p1.getY() - p2.getY()) * (p4.getX() - p3.getX());

        float numa = (p1.getX() - p3.getX()) * (p4.getY() - p3.getY()) -
                (p1.getY() - p3.getY()) * (p4.getX() - p3.getX());

        float numb = (p1.getX() - p2.getX()) * (p1.getY() - p3.getY()) -
                (p1.getY() - p2.getY()) * (p1.getX() - p3.getX());

        // Parallel or near-zero-length segments give no point.
        if (Math.abs(denom) < 0.0001) {

            return null;
        }

        float ua = numa / denom;
        float ub = numb / denom;

        // Endpoints count as a hit, since the bounds are inclusive.
        if (0 <= ua && ua <= 1 && 0 <= ub && ub <= 1) {

            // get the intersection
            return new FloatPoint(p1.getX() + ua * (p2.getX() - p1.getX()),
                    p1.getY() + ua * (p2.getY() - p1.getY()));
        } else {

            return null;
        }
    }

    /**
     * Swap p and q
     */
    protected void swapPoints(FloatPoint p, FloatPoint q) {
        // The copy is needed because p is overwritten before q is set.
        FloatPoint temp = new FloatPoint(p.getX(), p.getY());

        p.setX(q.getX());
        p.setY(q.getY());

        q.setX(temp.getX());
        q.setY(temp.getY());
    }

    /**
     * Used to hold intersection information.
     */
    protected static class Intersection {
        private FloatPoint point;
        private int count;

        public Intersection(FloatPoint point, int count) {
            this.point = point;
            this.count = count;
        }

        public FloatPoint getPoint() {
            return point;
        }

        public int getCount() {
            return count;
        }
    }
}
