/*
 * Wraps a Bézier path built from the given control points in a new PathShape.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;

public class PathFactory2
{
    public static PathShape fromPoints(PointF2[] controls)
    {
        PathShape result = new PathShape();
        result.setPath(GraphicsPath.fromBezier(controls));

        return result;
    }
}
