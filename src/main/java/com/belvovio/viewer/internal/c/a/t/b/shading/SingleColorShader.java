/*
 * Shades plain two-color blends without variation or focus offset. Each point's position in the
 * triangle, found by locate, selects a color on a ramp from the focus color to the first of the
 * given colors.
 */
package com.belvovio.viewer.internal.c.a.t.b.shading;

import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.geometry.transform.GradientBrush;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions.Triangle;

/**
 * Interpolates between the focus color and a single surrounding color
 */
public class SingleColorShader extends ShaderBase<Triangle> {
    private ArgbColor[] ramp;

    public SingleColorShader(GradientBrush brush, ArgbColor[] colors) {
        super(brush);

        // Prepare a list of colors
        this.ramp = buildRamp(brush.getFocusColor(), colors[0]);
    }

    @Override
    public ArgbColor sample(float x, float y, Triangle region) {
        double pos = locate(new FloatPoint(x, y), region, false);
        if (pos == -1) return null;
        return interpolate(ramp, pos);
    }
}
