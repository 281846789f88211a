/*
 * A box with offsets whose start and end points are derived from three corners by
 * GeometryHelper.pointFromAngle, using width for the start and width plus height for the end.
 * Equality and hashing add the closed flag to the inherited corner, width and height checks, and
 * getSegments throws NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.i.text;

import com.belvovio.viewer.internal.drawing3.CaretAnnotation;
import com.belvovio.viewer.internal.drawing3.ParseContext;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.GeometryHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class ClosedOffsetBox extends OffsetBox implements CaretAnnotation {
    private boolean closed;

    @Override
    public ParseContext[] getSegments() {
        throw new NotImplementedException();
    }

    @Override
    public PointF2 getStart() {
        // Uses top-left, top-right and bottom-left only; the bottom-right corner plays no part.
        return GeometryHelper.pointFromAngle(this.getTopLeft(), this.getTopRight(), this.getBottomLeft(), this.getWidth());
    }

    @Override
    public PointF2 getEnd() {
        return GeometryHelper.pointFromAngle(this.getTopLeft(), this.getTopRight(), this.getBottomLeft(), this.getWidth() + this.getHeight());
    }

    @Override
    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public boolean equals(Object value) {
        if (value == this) {
            return true;
        }
        if (!(value instanceof ClosedOffsetBox)) {
            return false;
        }

        ClosedOffsetBox right = (ClosedOffsetBox) value;
        // OffsetBox equality already covers the corners, width and height, so only the flag is
        // compared here.
        return super.equals(right)
                && this.closed == right.closed
                ;
    }

    @Override
    public int hashCode() {
        // Mixes the flag into the inherited hash with the same 397 multiplier pattern used across
        // these shapes.
        return super.hashCode() * 397 ^ BooleanUtils.getHashCode(this.closed);
    }
}
