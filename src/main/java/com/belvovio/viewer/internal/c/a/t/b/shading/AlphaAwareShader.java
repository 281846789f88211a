/*
 * Shades two-color blends that have a focus offset. Points inside the region's inner triangle take
 * the focus color unchanged. All other points interpolate along a ramp from the focus color to the
 * brush's first color, at the position locate finds in the region.
 */
package com.belvovio.viewer.internal.c.a.t.b.shading;

import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.geometry.transform.GradientBrush;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions.BlendedTriangle;

/**
 * Two-color shader that fills the inner triangle with the focus color
 */
public class AlphaAwareShader extends ShaderBase<BlendedTriangle> {
    private ArgbColor[] ramp;

    public AlphaAwareShader(GradientBrush brush) {
        super(brush);

        // Prepare a list of colors
        this.ramp = buildRamp(brush.getFocusColor(), brush.getColors()[0]);
    }

    @Override
    public ArgbColor sample(float x, float y, BlendedTriangle region) {
        if (region.inTriangle(x, y)) return brush.getFocusColor();
        double pos = locate(new FloatPoint(x, y), region, false);
        // A position of -1 means locate found none, and the null result makes RasterPaintContext
        // write a transparent pixel.
        if (pos == -1) return null;
        return interpolate(ramp, pos);
    }
}
