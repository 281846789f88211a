/*
 * Colors a Polygon2 region from one table running from the brush's center color to its first
 * preset color. Points inside the polygon's first triangle get the center color outright. Other
 * points are placed by their unreversed ratio along the apex-to-edge segment.
 */
package com.belvovio.viewer.internal.render.colormap;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Polygon2;

public class ArrayGradientMapper extends BaseMapper<Polygon2> {
    private ArgbColor[] gradient;

    public ArrayGradientMapper(PathGradientBrush context) {
        super(context);
        gradient = buildGradient(context.getCenterColor(), context.getPresetColors()[0]);
    }

    @Override
    public ArgbColor map(float x, float y, Polygon2 polygon) {
        if (polygon.inFirstTriangle(x, y)) {
            return context.getCenterColor();
        }

        FloatPoint point = new FloatPoint(x, y);
        // A ratio of -1 means a needed intersection is missing, and the point gets no color.
        double start = ratioAlongSegment(point, polygon, false);

        if (start == -1) {
            return null;
        }

        return pickStop(gradient, start);
    }
}
