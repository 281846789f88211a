/*
 * Splits triangle a-b-c into a tip a-d-e kept as a path and the band between d-e and b-c, given to
 * a PatchGrid with d-e as outer and b-c as inner segment. d and e are blended from a toward b and
 * c with separate x and y factors.
 */
package com.belvovio.viewer.internal.c.a.i.internal.region;

import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;

/// <summary>
/// Represents a triangle region.
/// </summary>
public class TriangleRegion extends Region {
    private GraphicsPath path;
    public PatchGrid grid;
    public TriangleRegion(FloatPoint a, FloatPoint b, FloatPoint c, Color2 color1, Color2 color2, FloatPoint factor) {
        FloatPoint d = blend(a, b, factor);
        FloatPoint e = blend(a, c, factor);

        path = new GraphicsPath();
        path.addLine(a, d);
        path.addLine(d, e);
        path.addLine(e, a);

        grid = new PatchGrid(d, e, b, c, color1, color2);
    }

    @Override
    public boolean contains(double x, double y) {
        return path.contains(x, y) || grid.contains(x, y);
    }

    @Override
    public boolean isEdge(double x, double y) {
        return false;
    }

    /**
     * Tests only the tip, unlike contains().
     */
    public boolean containsArea(double x, double y) {
        return path.contains(x, y);
    }

    private FloatPoint blend(FloatPoint a, FloatPoint b, FloatPoint factor) {
        FloatPoint result = new FloatPoint();
        result.setX(lerp(a.getX(), b.getX(), factor.getX()));
        result.setY(lerp(a.getY(), b.getY(), factor.getY()));
        return result;
    }

    private float lerp(float a, float b, float factor) {
        // Factor is clamped to [0, 1]; e.g. from 10 to 20, 0.25 gives 12.5 and 1.5 gives 20.
        factor = Math.max(0, Math.min(factor, 1));
        return (a > b) ? a - factor * (a - b) : a + factor * (b - a);
    }
}
