/*
 * Closed shape from a start point to points[i], then on to points[j] as a straight edge or cubic
 * curve; createCurves builds one per outline segment.
 */
package com.belvovio.viewer.internal.core.api.impl.common.paths;

import com.belvovio.viewer.internal.drawing.PointF2;

class ContourCurvePath extends java.awt.geom.Path2D.Double
{
    
    public ContourCurvePath(PointF2 start, PointF2[] points, int i, int j)
    {
        moveTo(start.getX(), start.getY());
        lineTo(points[i].getX(), points[i].getY());
        // A wrap to 0 or an adjacent j gives a straight edge; otherwise points i+1 to i+3 act as
        // the two controls and the end.
        if (j == 0 || j - i == 1)
        {
            lineTo(points[j].getX(), points[j].getY());
        }
        else
        {
            curveTo
                (
                    points[i + 1].getX(), points[i + 1].getY(),
                    points[i + 2].getX(), points[i + 2].getY(),
                    points[i + 3].getX(), points[i + 3].getY()
                );
        }
        closePath();
    }
}
