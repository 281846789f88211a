/*
 * Converts a GraphicsPath's parallel point and type arrays into DrawParams made of Figure objects
 * that hold line and Bezier segments. buildPaths walks the points once. It keeps the current
 * figure and a four-slot buffer whose slot 0 is the last end point. Type 0 starts a figure, the 1
 * bit marks a segment point, the 1 and 2 bits together mark a Bezier point, and the 0x80 bit
 * closes the figure.
 */
package com.belvovio.viewer.internal.rendering.tiling;

import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.core.engine.imaging.Figure;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.engine.imaging.internal.paths.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.text.BezierPath;
import com.belvovio.viewer.internal.c.a.i.text.PointPath;

public final class PathBuilder
{
    /**
     * Construct Drawing Params from Graphic Path
     *
     * @param path Graphics Path
     * @return Drawing Params
     */
    public static DrawParams buildPaths(GraphicsPath path)
    {
        DrawParams result = new DrawParams();

        Figure figure = null;
        // Slot 0 holds the current start point, and slots 1 to 3 collect Bezier points until the
        // buffer is full.
        PointF2[] points = (PointF2[]) Array2.wrapArray(Array2.createArray(TypeHelper.toType(PointF2.class), 4));
        int pointIndex = 0;

        int pointCount = path.getPointCount();
        FloatPoint[] floatPoints = path.getPoints();
        byte[] pointTypes = path.getPointTypes();
        for (int p = 0; p < pointCount; p++)
        {
            PointF2 point = new PointF2(floatPoints[p].getX(), floatPoints[p].getY());

            final int type;
            // Masking with 0xFF reads the signed byte as 0 to 255, so a type that carries the 0x80
            // flag is not negative.
            switch (type = pointTypes[p] & 0xFF)
            {
                case 0:
                    figure = new Figure();
                    result.addFigure(figure);
                    // Restarting at index 0 discards any unfinished Bezier points left over from
                    // the previous figure.
                    pointIndex = 0;
                    point.copyTo(points[pointIndex++]);
                    break;
                default:
                    // A nonzero type with the 1 bit clear, such as 2, adds nothing.
                    if ((type & 1) == 1)
                    {
                        // A segment point that comes before any type 0 point, or right after a
                        // closing point, has no figure and throws.
                        if (figure == null)
                        {
                            throw new NullPointerException("Wrong logic, figure must be not null!");
                        }

                        if ((type & 3) == 3)
                        {
                            // Bezier curve
                            point.copyTo(points[pointIndex++]);
                            // For types 0, 3, 3, 3 the buffer fills to four and one cubic segment
                            // is added. Its end point then becomes slot 0 of a fresh array, so
                            // consecutive curves share end points and the array given to
                            // BezierPath is not reused here.
                            if (pointIndex == 4)
                            {
                                figure.addSegment(new BezierPath(points));
                                points = (PointF2[]) Array2.wrapArray(Array2.createArray(TypeHelper.toType(PointF2.class), 4));

                                point.copyTo(points[0]);
                                pointIndex = 1;
                            }
                        }
                        else
                        {
                            // Line
                            figure.addSegment(new PointPath(new PointF2[] {points[0].copy(), point.copy()}));
                            // The line's end becomes the next start, and any Bezier points
                            // collected so far are dropped.
                            point.copyTo(points[0]);
                            pointIndex = 1;
                        }

                        if ((type & 0x80) == 0x80)
                        {
                            // Close subpath
                            figure.setClosed(true);
                            // Clearing the figure means the next segment must follow a new type 0
                            // point.
                            figure = null;
                        }
                    }
                    break;
            }
        }

        return result;
    }
}
