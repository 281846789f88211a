/*
 * Records a sub-path as an ordered list of segments plus a starting point, and replays them into a
 * CharPath on request. lineTo, cubicTo, quadTo and addOffset append segments, while moveTo and
 * setCurrentPoint only change the point that toCharPath starts from. newPath and copy make
 * builders with the same size, mode and flags. The closed flag is stored separately, and
 * toCharPath does not read it.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.engine.shapes.util.collections.ItemCollection3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.Cloneable;

import java.util.Iterator;

final class PathBuilder implements Cloneable {
    /**
     * Segments in insertion order; toCharPath replays them in this order, so the order of the
     * drawing calls defines the path.
     */
    private final ItemCollection3<PathSegment> segments;
    private final boolean stroke;
    private final int mode;
    private final double height;
    private boolean closed;
    /**
     * Start point for replay, not a running cursor: appending segments never updates it.
     */
    private Point2D2 currentPoint = new Point2D2();
    private final boolean fill;
    private final double width;

    public PathBuilder(double width, double height, int mode, boolean stroke, boolean fill) {
        this.width = width;
        this.height = height;
        this.mode = mode;
        this.stroke = stroke;
        this.fill = fill;
        this.segments = new ItemCollection3<PathSegment>();
        this.currentPoint = new Point2D2();
    }

    public final boolean isClosed() {
        return closed;
    }

    public final boolean isEmpty() {
        // Counts only segments, so a builder that has had only moveTo or setCurrentPoint calls
        // still reports empty.
        return 0 == this.segments.size();
    }

    public final void setCurrentPoint(Point2D2 point) {
        // Writes into the builder's own point object instead of keeping the caller's reference.
        point.copyTo(this.currentPoint);
    }

    public final void addOffset(double x, double y, double dx, double dy) {
        addSegment(new OffsetTransform(y, x, dx, dy));
    }

    final CharPath toCharPath() {
        CharPath path = new CharPath(0);
        // Replay works on a copy, so toCharPath leaves currentPoint unchanged and can be called
        // again.
        Point2D2 point = this.currentPoint.copy();
        Iterator<PathSegment> iterator = this.segments.iterator();
        try {
            while (iterator.hasNext()) {
                PathSegment segment = iterator.next();
                // Each segment receives a fresh copy of the running point, and the point it
                // returns becomes the start for the next segment.
                segment.apply(path, point.copy()).copyTo(point);
            }
        } finally {
            // The iterator is disposed in finally only when it implements Disposable, so an
            // exception from a segment still releases it.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return path;
    }

    public final PathBuilder copy() {
        // newPath supplies the size, mode, flags and current point; the closed flag and
        // per-segment copies are added here.
        PathBuilder result = newPath();
        result.closed = this.closed;
        Iterator<PathSegment> iterator = this.segments.iterator();
        try {
            while (iterator.hasNext()) {
                PathSegment segment = iterator.next();
                result.segments.addItem(segment.copy());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    public final void cubicTo(Point2D2 first, Point2D2 second, Point2D2 end) {
        addSegment(new CubicBezierSegment(first.copy(), second.copy(), end.copy()));
    }

    public final void setClosed() {
        // One-way: only this method and copy ever assign the flag, and no segment is added.
        this.closed = true;
    }

    public final void lineTo(double x, double y) {
        addSegment(new LineSegment(x, y));
    }

    public final void moveTo(double x, double y) {
        // moves the current point without adding a segment
        setCurrentPoint(new Point2D2(x, y));
    }

    public final PathBuilder newPath() {
        // The new builder starts with no segments and closed false; only the current point is
        // carried over.
        PathBuilder result = new PathBuilder(this.width, this.height, this.mode, this.stroke, this.fill);
        this.currentPoint.copyTo(result.currentPoint);
        return result;
    }

    public final void quadTo(Point2D2 control, Point2D2 end) {
        addSegment(new Container2(control.copy(), end.copy()));
    }

    private void addSegment(PathSegment segment) {
        this.segments.addItem(segment);
    }

    @Override
    public Object copyAsObject() {
        return copy();
    }
}
