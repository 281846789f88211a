package com.belvovio.viewer.internal.c.a.e.a.shading;

import com.belvovio.viewer.internal.core.imaging.engine.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.geometry.LineSegment;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.paint.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.e.a.triangulation.TriangleCell;
import com.belvovio.viewer.internal.c.a.e.a.triangulation.TriangleClipRegion;
import com.belvovio.viewer.internal.c.a.e.a.triangulation.TriangleStrip;

/**
 * Shader which interpolates between the start color of the color map and the
 * edge color of the nearest triangle of a clipped region.
 * The alpha of the result is always 255.
 */
public class InterpolatedColorShader extends ColorShader<TriangleClipRegion> {
    /**
     * Passes the gradient to the base shader, which supplies the colorMap used below.
     */
    public InterpolatedColorShader(LinearGradientBrush2 colorMap) {
        super(colorMap);
    }

    @Override
    public ArgbColor computeColor(float x, float y, TriangleClipRegion region) {
        // Points inside the inner region take the start color
        if (region.containsInterior(x, y))
            return colorMap.getStartColor();

        FloatPoint point = new FloatPoint(x, y);

        TriangleStrip stripRegion = region.stripRegion;
        TriangleCell cell = stripRegion.nearestTriangle(point);

        double t; // linear interpolation fraction
        // A point on vertexA would give a zero-length segment, so it is handled separately and
        // gets t = 1.
        if (cell.vertexA.equals(point)) {
            t = 1.0;
        }
        else {
            // Compute interpolation of point between vertexA and edgeLine
            LineSegment edge = new LineSegment(cell.vertexA, point);
            // The segment runs from vertexA to the point; a non-null result is where it crosses
            // the strip's edge line.
            FloatPoint p = edge.intersection(stripRegion.edgeLine);
            if (p == null) {
                // ray does not intersect with the edge line - leave point at vertexA
                t = 1.0;
            }
            else {
                double lineDist = GeometryMath.distance(point, cell.vertexA);
                double edgeDist = GeometryMath.distance(p, cell.vertexA);
                // t is 1 at vertexA and 0 on the edge line. For example, a point 3 units from
                // vertexA with the crossing 12 units away gives t = 1 - 3/12 = 0.75.
                t = 1 - (lineDist / edgeDist);
            }
        }
        int r = interpolate(colorMap.getStartColor().getRed(), cell.wrapX.getRed(), t);
        int g = interpolate(colorMap.getStartColor().getGreen(), cell.wrapX.getGreen(), t);
        int b = interpolate(colorMap.getStartColor().getBlue(), cell.wrapX.getBlue(), t);
        int alpha = interpolate(colorMap.getStartColor().getAlpha(), cell.wrapX.getAlpha(), t);
        alpha = 255;
        return ArgbColor.fromArgb(alpha, r, g, b);
    }

}
