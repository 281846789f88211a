/*
 * Closed triangle from a center point to two outline points; createTriangles makes one per outline
 * edge.
 */
package com.belvovio.viewer.internal.core.api.impl.common.paths;

import com.belvovio.viewer.internal.drawing.PointF2;

class TrianglePath extends java.awt.geom.Path2D.Double
{
    
    public TrianglePath(PointF2 center, PointF2 start, PointF2 end)
    {
        moveTo(center.getX(), center.getY());
        lineTo(start.getX(), start.getY());
        lineTo(end.getX(), end.getY());
        closePath();
    }
}
