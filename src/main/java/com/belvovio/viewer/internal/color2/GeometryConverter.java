/*
 * Copies a path segment's start X and Y into a PointF2 (toSize) or a FloatPoint (toPoint); neither
 * method reads any other part of the segment.
 */
package com.belvovio.viewer.internal.color2;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing.model.PathSegment;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

public final class GeometryConverter {
    public static PointF2 toSize(PathSegment segment) {
        return new PointF2(segment.getStartX(), segment.getStartY());
    }

    public static FloatPoint toPoint(PathSegment segment) {
        return new FloatPoint(segment.getStartX(), segment.getStartY());
    }

    private GeometryConverter() {
    }
}
