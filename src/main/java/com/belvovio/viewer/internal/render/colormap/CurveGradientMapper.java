/*
 * Colors a Polygon2 region from the brush's interpolation colors and positions, reading them again
 * on every call. Points in the polygon's first triangle are sampled at ratio 1 from a two-stop
 * range built from the last two colors and positions. Other points use the reversed apex-to-edge
 * ratio across all stops.
 */
package com.belvovio.viewer.internal.render.colormap;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Polygon2;

public class CurveGradientMapper extends PolyGradientMapper<Polygon2> {
    public CurveGradientMapper(PathGradientBrush context) {
        super(context);
    }

    @Override
    public ArgbColor map(float x, float y, Polygon2 polygon) {
        ColorStops colorStops = context.getInterpolationColors();
        ArgbColor[] colors = colorStops.getColors();
        float[] stops = colorStops.getPositions();

        if (polygon.inFirstTriangle(x, y)) {
            // The pair is passed in reverse order, so sampleStops swaps it back; when the last
            // position is 1 the result is the last color. This branch needs at least two colors
            // and two positions.
            ArgbColor[] colorsNew = new ArgbColor[]{colors[colors.length - 1],
                    colors[colors.length - 2]};
            float[] stopsNew = new float[]{stops[stops.length - 1],
                    stops[stops.length - 2]};

            return sampleStops(1, colorsNew, stopsNew);
        } else {
            FloatPoint point = new FloatPoint(x, y);
            // Reversed, so the ratio runs from 1 at the start of the segment to 0 at edgeBC; -1
            // yields null.
            double start = ratioAlongSegment(point, polygon, true);

            if (start == -1) {
                return null;
            }

            return sampleStops(start, colors, stops);
        }
    }
}
