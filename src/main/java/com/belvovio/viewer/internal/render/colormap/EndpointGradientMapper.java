/*
 * Colors a Triangle from one table between the brush's center color and the first of the preset
 * colors passed to the constructor, not the brush's own presets. The unreversed ratio from vertex
 * A toward side BC picks the table entry, and -1 yields null.
 */
package com.belvovio.viewer.internal.render.colormap;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Triangle;

public class EndpointGradientMapper extends BaseMapper<Triangle> {
    private ArgbColor[] gradient;

    public EndpointGradientMapper(PathGradientBrush context, ArgbColor[] presetColors) {
        super(context);
        this.gradient = buildGradient(context.getCenterColor(), presetColors[0]);
    }

    @Override
    public ArgbColor map(float x, float y, Triangle polygon) {
        FloatPoint point = new FloatPoint(x, y);
        double start = ratioAlongPath(point, polygon, false);

        if (start == -1) {
            return null;
        }

        return pickStop(gradient, start);
    }
}
