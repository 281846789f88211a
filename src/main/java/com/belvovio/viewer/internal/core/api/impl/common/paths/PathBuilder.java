/*
 * Splits a vector path's outline into closed shapes that all share the given start point:
 * createTriangles makes one triangle per edge, and createCurves makes one shape per straight or
 * cubic segment, chosen from the path's segment types.
 */
package com.belvovio.viewer.internal.core.api.impl.common.paths;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.PathGeometry2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

public class PathBuilder
{
    public static List<Shape> createTriangles(VectorPath path, PointF2 start)
    {
        PointF2[] points = path.getPathData().getPoints();
        List<Shape> result = new ArrayList<>();
        for (int i = 0; i < points.length; ++i)
        {
            // The last point pairs with the first, which closes the outline.
            int j = i < points.length - 1 ? i + 1 : 0;
            PointF2 current = points[i];
            PointF2 next = points[j];
            result.add(new TrianglePath(start, current, next));
        }
        return result;
    }
    
    public static List<Shape> createCurves(VectorPath path, PointF2 start)
    {
        PathGeometry2 pathGeometry = path.getPathData();
        PointF2[] points = pathGeometry.getPoints();
        byte[] types = pathGeometry.getSegmentTypes();
        List<Shape> result = new ArrayList<>();
        int i = 0;
        while (i < points.length)
        {
            int j = i + 1 > points.length - 1 ? 0 : i + 1;
            // A type with both low bits set is drawn as a cubic, so j skips two points to the
            // curve's end. Example: four points with such a type at index 1 give a curve through
            // 1, 2, 3; then i = 3 wraps j to 0, i++ ends the loop, two shapes.
            if ((types[j] & 0xFF & 0x3) == 0x3)
            {
                j += 2;
            }
            result.add(new ContourCurvePath(start, points, i, j));
            if (j != 0)
            {
                i = j;
            }
            else
            {
                i++;
            }
        }
        return result;
    }
}
