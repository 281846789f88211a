/*
 * Models a straight segment between two mutable points and supplies the geometry queries and
 * splitting operations of a path element. Extents and bounds come straight from the two endpoints.
 * pointAt interpolates linearly by a parameter where 0 is start and 1 is end, and subsegment,
 * headTo, tailFrom and split all build new segments from it. splitMidpoint and splitAtFraction
 * instead write into segments the caller owns, and splitInto and splitAt cast their arguments and
 * delegate to those two.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry22;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

public class LineSegment extends PathCollection {
    public PointF2 start = new PointF2();
    public PointF2 end = new PointF2();

    public LineSegment() {
        this.start = new PointF2();
        this.end = new PointF2();
    }

    public LineSegment(PointF2 startPoint, PointF2 endPoint) {
        // copyTo fills this segment's own point objects, which the field initialisers create, so
        // later changes to the caller's point objects do not reach this segment.
        startPoint.copyTo(this.start);
        endPoint.copyTo(this.end);
    }

    public LineSegment(float startX, float startY, float endX, float endY) {
        this.start = new PointF2(startX, startY);
        this.end = new PointF2(endX, endY);
    }

    public PathCollection reverse() {
        // Fresh points keep the reversed segment independent of this one's endpoint objects.
        return new LineSegment(new PointF2(this.end.getX(), this.end.getY()), new PointF2(this.start.getX(), this.start.getY()));
    }

    public float minX() {
        return this.start.getX() < this.end.getX() ? this.start.getX() : this.end.getX();
    }

    public float maxX() {
        return this.start.getX() > this.end.getX() ? this.start.getX() : this.end.getX();
    }

    public float minY() {
        return this.start.getY() < this.end.getY() ? this.start.getY() : this.end.getY();
    }

    public float maxY() {
        return this.start.getY() > this.end.getY() ? this.start.getY() : this.end.getY();
    }

    public Rectangle2 boundingBox() {
        float x;
        float width;
        // Example: start (5, 2) and end (1, 8) give x 1, width 4, y 2, height 6; width and height
        // are never negative.
        if (this.start.getX() < this.end.getX()) {
            x = this.start.getX();
            width = this.end.getX() - this.start.getX();
        } else {
            x = this.end.getX();
            width = this.start.getX() - this.end.getX();
        }
        float y;
        float height;
        if (this.start.getY() < this.end.getY()) {
            y = this.start.getY();
            height = this.end.getY() - this.start.getY();
        } else {
            y = this.end.getY();
            height = this.start.getY() - this.end.getY();
        }
        return new Rectangle2(x, y, width, height);
    }

    public PointF2 delta(float t) {
        float dx = this.end.getX() - this.start.getX();
        float dy = this.end.getY() - this.start.getY();
        return new PointF2(dx, dy);
    }

    public PointF2 pointAt(float t) {
        // Linear interpolation: with start (0, 0), end (10, 4) and t 0.25 this gives (2.5, 1); t
        // outside 0..1 extrapolates past the endpoints.
        float x = this.start.getX() + t * (this.end.getX() - this.start.getX());
        float y = this.start.getY() + t * (this.end.getY() - this.start.getY());
        return new PointF2(x, y);
    }

    public float length() {
        float dx = this.end.getX() - this.start.getX();
        float dy = this.end.getY() - this.start.getY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public float lengthAt(float t) {
        return length();
    }

    @Override
    public PathCollection.Split split(float y) {
        // A segment that only touches the line y at an endpoint is not split.
        if (y == this.start.getY() || y == this.end.getY()) {
            return null;
        }
        // There is also no split when the whole segment lies on one side; after both checks start
        // and end y differ, so the division below is never by zero.
        if ((y <= this.start.getY() && y <= this.end.getY()) || (y >= this.start.getY() && y >= this.end.getY())) {
            return null;
        }
        // Example: start y 0, end y 10 and split y 4 give t 0.4.
        float t = (y - this.start.getY()) / (this.end.getY() - this.start.getY());
        PathCollection[] segment1 = {subsegment(0.0f, t)};
        PathCollection[] segment2 = {subsegment(t, 1.0f)};
        // segment1 runs from start to the crossing and segment2 from the crossing to end; choosing
        // the order here means left always gets the piece whose y values are at or above y, and
        // right the piece at or below.
        if (this.end.getY() < y) {
            return new PathCollection.Split(segment1[0], segment2[0]);
        }
        return new PathCollection.Split(segment2[0], segment1[0]);
    }

    public PathCollection subsegment(float start, float end) {
        // Both parameters go through pointAt, so subsegment(0, 1) reproduces this segment and
        // swapped arguments give a reversed piece.
        PointF2 start2 = pointAt(start).copy();
        PointF2 end2 = pointAt(end).copy();
        return new LineSegment(start2.copy(), end2.copy());
    }

    public PathCollection headTo(float usize) {
        // Keeps the original start and ends at pointAt(usize); tailFrom below starts at that same
        // point, so the two pieces meet.
        return new LineSegment(this.start.copy(), pointAt(usize).copy());
    }

    public PathCollection tailFrom(float usize) {
        return new LineSegment(pointAt(usize).copy(), this.end.copy());
    }

    public void splitInto(PathCollection head, PathCollection tail) {
        // Each target that is null is skipped by splitMidpoint, and the call returns at once when
        // both are null.
        splitMidpoint(com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.safeCast(head, LineSegment.class), com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.safeCast(tail, LineSegment.class));
    }

    public void splitAt(float usize, PathCollection head, PathCollection tail) {
        splitAtFraction(usize, com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.safeCast(head, LineSegment.class), com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.safeCast(tail, LineSegment.class));
    }

    public void splitMidpoint(LineSegment head, LineSegment tail) {
        if (head == null && tail == null) {
            return;
        }
        // The midpoint is computed before any target is written; if head is this segment, this.end
        // is overwritten with the midpoint before tail copies it.
        float x = (this.start.getX() + this.end.getX()) * 0.5f;
        float y = (this.start.getY() + this.end.getY()) * 0.5f;
        if (head != null) {
            head.start.setX(this.start.getX());
            head.start.setY(this.start.getY());
            head.end.setX(x);
            head.end.setY(y);
        }
        if (tail != null) {
            tail.start.setX(x);
            tail.start.setY(y);
            tail.end.setX(this.end.getX());
            tail.end.setY(this.end.getY());
        }
    }

    public void splitAtFraction(float usize, LineSegment head, LineSegment tail) {
        if (head == null && tail == null) {
            return;
        }
        // Same interpolation as pointAt: usize 0.5 matches splitMidpoint, and start (0, 0), end
        // (8, 0) with usize 0.25 cut at (2, 0).
        float x = this.start.getX() + usize * (this.end.getX() - this.start.getX());
        float y = this.start.getY() + usize * (this.end.getY() - this.start.getY());
        if (head != null) {
            head.start.setX(this.start.getX());
            head.start.setY(this.start.getY());
            head.end.setX(x);
            head.end.setY(y);
        }
        if (tail != null) {
            tail.start.setX(x);
            tail.start.setY(y);
            tail.end.setX(this.end.getX());
            tail.end.setY(this.end.getY());
        }
    }
}
