/*
 * Places a marker at the first point of a path by building its transform, and reports the
 * attribute name "marker-start".
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;

class StartMarkerOrientation extends MarkerRenderer
{
    @Override
    protected void layoutPath(PointF2[] points, float offsetX, float offsetY, ArrayList transforms, float markerWidth, float markerHeight, float rotation, boolean autoOrient, float scale)
    {
        Matrix2 t = (Matrix2) transforms.get(0);
        PointF2 p = points[0];
        PointF2 q = points[1];

        float angle = rotation;
        if (autoOrient)
        {
            // With autoOrient the marker follows the first segment: atan2 gives the angle in
            // degrees, so p=(0,0) and q=(0,10) give 90.
            angle = (float) (Math.atan2(q.getY() - p.getY(), q.getX() - p.getX()) * 180.0 / Math.PI);
        }
        t.translate(p.getX(), p.getY());
        t.rotate(angle);
        t.scale(scale, scale);
        t.translate(offsetX, offsetY);
    }

    @Override
    protected String getAttributeName()
    {
        return "marker-start";
    }
}
