/*
 * An elliptical arc that can be marked closed and used as a path. Its start and end points come
 * from three of the inherited corner points and the arc angles, through
 * BoundsCalculator.pointOnArc. reverse flips the direction of travel while keeping the same arc.
 * Segment and transformed-bounds queries throw NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BoundsCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public final class ClosedArc extends EllipticalArc implements Path2 {
    private boolean closed;

    public ClosedArc() {
    }

    public ClosedArc(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2 rect, float startAngle, float sweepAngle) {
        // An arc built without the flag starts open.
        this(rect, startAngle, sweepAngle, false);
    }

    public ClosedArc(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2 rect, float startAngle, float sweepAngle, boolean closed) {
        super(rect, startAngle, sweepAngle);

        this.closed = closed;
    }

    @Override
    public PathSegment[] getSegments() {
        throw new NotImplementedException();
    }

    @Override
    public PointF2 getStartPoint() {
        return BoundsCalculator.pointOnArc(getTopLeft(), getTopRight(), getBottomLeft(), getStartAngle());
    }

    @Override
    public PointF2 getEndPoint() {
        // The end angle is the start angle plus the sweep. Example: start 30 with sweep 60 gives
        // 90.
        return BoundsCalculator.pointOnArc(getTopLeft(), getTopRight(), getBottomLeft(), getStartAngle() + getSweepAngle());
    }

    @Override
    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public void setClosed(boolean value) {
        this.closed = value;
    }

    @Override
    public void reverse() {
        // Order matters here: the start moves first, using the old sweep, and only then is the
        // sweep negated. Example: start 30, sweep 60 becomes start 90, sweep -60. The new end, 90
        // - 60 = 30, is the old start.
        setStartAngle(getStartAngle() + getSweepAngle());
        setSweepAngle(-getSweepAngle());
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
