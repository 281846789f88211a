/*
 * Reads its point list as a chain of cubic Bézier curves in which neighbouring curves share an end
 * point, so n curves use 3n+1 points. getSegments turns each run of four points into a Bézier
 * segment. For a closed curve whose last used point differs from the first, it also adds a
 * straight closing line. hasSegments and getEndPoint follow the same grouping, and the bounds and
 * center queries throw NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.segments.LineSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.segments.BezierSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public final class BezierCurve extends Polyline2 {

    public BezierCurve() {
        super();
    }

    public BezierCurve(PointF2[] points) {
        super(points);
    }

    public BezierCurve(PointF2[] points, boolean closed) {
        super(points, closed);
    }

    @Override
    public RectangleF2 getBounds() {
        throw new NotImplementedException();
    }

    @Override
    public PointF2 getCenter() {
        throw new NotImplementedException();
    }

    @Override
    public PathSegment[] getSegments() {
        PathSegment[] segments;

        PointF2[] innerPoints = getPoints();
        // At least four points are needed for one curve, and fewer gives an empty array.
        if (innerPoints.length > 3) {
            // Points left over after the last whole curve are ignored. Example: 7 points give 6/3
            // = 2 curves (points 0-3 and 3-6, endOfSegments 6). 8 points also give 2 curves, and
            // point 7 is unused.
            int segmentsCount = (innerPoints.length - 1) / 3;
            int endOfSegments = segmentsCount * 3;
            // The closing line runs from the last point used by a curve back to point 0 and fills
            // the extra last slot. The loop below fills slots 0 to segmentsCount-1.
            if (isClosed() && PointF2.op_Inequality(innerPoints[endOfSegments], innerPoints[0])) {
                segments = new PathSegment[segmentsCount + 1];
                segments[segmentsCount] = new LineSegment(innerPoints[endOfSegments].Clone(), innerPoints[0].Clone());
            } else {
                segments = new PathSegment[segmentsCount];
            }

            for (int i = 0; i < segmentsCount; ++i) {
                // Curve i starts at point 3i, which is the end point of curve i-1.
                segments[i] = new BezierSegment(innerPoints[i * 3].Clone(),
                        innerPoints[i * 3 + 1].Clone(),
                        innerPoints[i * 3 + 2].Clone(),
                        innerPoints[i * 3 + 3].Clone());
            }
        } else {
            segments = new PathSegment[0];
        }

        return segments;
    }

    @Override
    public boolean hasSegments() {
        return getPoints().length > 3;
    }

    @Override
    public PointF2 getEndPoint() {
        PointF2[] innerPoints = getPoints();

        PointF2 endPoint;
        if (innerPoints.length > 0) {
            // The result is the last point that ends a whole curve, not the last stored point.
            // Example: 8 points give 7/3*3 = 6, so the result is index 6. With 1 to 3 points the
            // index is 0, the first point.
            endPoint = innerPoints[(innerPoints.length - 1) / 3 * 3];
        } else {
            endPoint = PointF2.getEmpty();
        }

        return endPoint;
    }

    @Override
    public RectangleF2 getBounds(Matrix2 matrix) {
        throw new NotImplementedException();
    }

    @Override
    public RectangleF2 getBounds(Matrix2 matrix, Pen renderer) {
        throw new NotImplementedException();
    }
}
