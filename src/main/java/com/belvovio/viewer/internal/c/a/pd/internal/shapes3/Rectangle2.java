/*
 * A concrete four-corner shape whose outline is the closed loop top-left, top-right, bottom-right,
 * bottom-left and back to the start. A rectangle with a zero-length side produces no segments.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.segments.LineSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class Rectangle2 extends Quadrilateral {

    public Rectangle2() {
        super();
    }

    public Rectangle2(RectangleF2 rect) {
        super(rect.Clone());
    }

    @Override
    public PathSegment[] getSegments() {
        PathSegment[] segments;

        if (hasSegments()) {
            // The lines are built from the live corner objects returned by the getters, without
            // calling Clone, so they share those points with this shape.
            segments = new PathSegment[]{new LineSegment(getTopLeft(), getTopRight()),
                    new LineSegment(getTopRight(), getBottomRight()),
                    new LineSegment(getBottomRight(), getBottomLeft()),
                    new LineSegment(getBottomLeft(), getTopLeft())};
        } else {
            segments = new PathSegment[0];
        }

        return segments;
    }
}
