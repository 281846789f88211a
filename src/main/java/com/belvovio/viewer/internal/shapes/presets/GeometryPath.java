/*
 * Turns a CharPath's points and point-type flags into a list of line and Bezier-spline segments,
 * and keeps the sum of their getWidth values as totalLength. Queries take a fraction of that
 * total: pointAtFraction and subpath both call findSegment to locate the segment containing the
 * offset and the relative position inside it. copy rebuilds the list from each segment's copy(),
 * while scale replaces each segment through withWidth and re-sums the total. Both hand their new
 * list to the private constructor, which stores it directly.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.core.base.shared.DeepCloneable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.base.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class GeometryPath implements DeepCloneable {
    private ItemList<AbstractGeometry> segments;
    private double totalLength;

    public final double getTotalLength() {
        return this.totalLength;
    }

    public GeometryPath(CharPath path) {
        this.segments = new ItemList<>();
        FloatPoint[] points = path.getPoints();
        int[] types = path.getPointTypes();
        // At least two point types are required, so the loop below adds at least one segment and
        // findSegment always has a last segment to fall back on.
        if (types.length <= 1) {
            throw new ArgumentException2("Path is empty", "path");
        }
        Point2D2 start = this.toPoint(points[0].copy()).copy();
        AbstractGeometry segment = null;
        for (int i = 1; i < types.length; ++i) {
            // Type bits 3 mark a cubic Bezier. i advances twice inside the constructor call, so
            // this segment takes points i, i+1 and i+2, and the loop resumes after its end point.
            if ((types[i] & 3) == 3) {
                // consecutive bezier segments are merged into one spline
                BezierSpline last = TypeUtil.cast(segment, BezierSpline.class);
                segment = new BezierSpline(start.copy(), this.toPoint(points[i++].copy()).copy(), this.toPoint(points[i++].copy()).copy(), this.toPoint(points[i].copy()).copy());
                // When the previous segment is a spline, it is removed and its length subtracted,
                // and the merged spline is then added with its full length. This way totalLength
                // counts the joined curve once.
                if (last != null) {
                    this.segments.removeItem(last);
                    this.totalLength -= last.getWidth();
                    segment = last.append((BezierSpline)segment);
                }
            } else {
                segment = new LineSegment(start.copy(), this.toPoint(points[i].copy()).copy());
            }
            this.segments.addItem(segment);
            this.totalLength += segment.getWidth();
            if (i >= types.length) continue;
            // start is overwritten in place with this segment's end point, where the next segment
            // begins.
            this.toPoint(points[i].copy()).copyTo(start);
        }
        this.segments.trimExcess();
    }

    private GeometryPath(double totalLength, ItemList<AbstractGeometry> segments) {
        this.totalLength = totalLength;
        this.segments = segments;
    }

    public final GeometryPath copy() {
        ItemList<AbstractGeometry> segments = new ItemList<AbstractGeometry>(this.segments.size());
        Iterator<AbstractGeometry> iterator = this.segments.getEnumerator();
        try {
            while (iterator.hasNext()) {
                AbstractGeometry s = iterator.next();
                segments.addItem(s.copy());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        return new GeometryPath(this.totalLength, segments);
    }

    public final GeometryPath scale(double width) {
        // A zero width returns this same instance rather than a new GeometryPath.
        if (width == 0.0) {
            return this;
        }
        double totalLength = 0.0;
        ItemList<AbstractGeometry> segments = new ItemList<AbstractGeometry>(this.segments.size());
        Iterator<AbstractGeometry> iterator = this.segments.getEnumerator();
        try {
            while (iterator.hasNext()) {
                // The total is re-summed from the resized segments rather than derived from the
                // old total.
                AbstractGeometry s = iterator.next().withWidth(width);
                segments.addItem(s);
                totalLength += s.getWidth();
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        return new GeometryPath(totalLength, segments);
    }

    public final Point2D2 pointAtFraction(double offset) {
        if (offset < 0.0) {
            throw new ArgumentException2("Offset can not be less than zero", "offset");
        }
        // offset is a fraction of the whole length. With lengths 10 and 30, offset 0.5 gives 20,
        // which falls in the second segment at (30 - (40 - 20)) / 30 = 1/3 of its length.
        double offsetLength = this.totalLength * offset;
        double subOffset = 0.0;
        // A one-element array serves as the out-parameter that findSegment fills.
        double[] subOffsetRef = new double[]{subOffset};
        AbstractGeometry s = this.findSegment(offsetLength, subOffsetRef);
        return s.pointAt(subOffsetRef[0]);
    }

    public final Vector2D subpath(double startOffset, double length, boolean keepDirection) {
        if (startOffset < 0.0) {
            throw new ArgumentException2("Offset can not be less than zero", "offset");
        }
        if (length < 0.0) {
            throw new ArgumentException2("Length can not be less than zero", "length");
        }
        double offsetLength = this.totalLength * startOffset;
        double subOffset = 0.0;
        double[] subOffsetRef = new double[]{subOffset};
        AbstractGeometry s = this.findSegment(offsetLength, subOffsetRef);
        // startOffset is scaled by totalLength, but length goes to arcTo unchanged.
        return s.arcTo(subOffsetRef[0], length, keepDirection);
    }

    private AbstractGeometry findSegment(double length, double[] subOffset) {
        double offset = 0.0;
        AbstractGeometry s = null;
        for (int i = 0; i < this.segments.size(); ++i) {
            s = this.segments.get_Item(i);
            // offset holds the running end of the segments seen so far, and the first segment
            // whose end reaches length is chosen.
            if (length <= (offset += s.getWidth())) break;
            s = null;
        }
        // Past the end, the last segment is used with a fraction above 1. Offset 1.5 on lengths 10
        // and 30 gives 60, and then (30 - (40 - 60)) / 30 = 5/3.
        if (s == null) {
            s = this.segments.get_Item(this.segments.size() - 1);
        }
        // A zero-length segment yields 0, avoiding a division by zero.
        subOffset[0] = s.getWidth() != 0.0 ? (s.getWidth() - (offset - length)) / s.getWidth() : 0.0;
        return s;
    }

    private Point2D2 toPoint(FloatPoint point) {
        return new Point2D2(point.getX(), point.getY());
    }

    @Override
    public Object deepClone() {
        return this.copy();
    }
}
