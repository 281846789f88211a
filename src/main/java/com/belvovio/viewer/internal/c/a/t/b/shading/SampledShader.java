/*
 * Shades triangles for blends that are not plain two-color ones. locate gives the point's position
 * within the triangle, and lookup maps that position into a color list built from the base class.
 */
package com.belvovio.viewer.internal.c.a.t.b.shading;

import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.geometry.transform.GradientBrush;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions.Triangle;

import java.util.List;

/**
 * Shader for a brush blend that is not a plain two-color one
 */
public class SampledShader extends SampledShaderBase<Triangle> {
    /**
     * Field initializers run after super(brush) returns, so buildColorList can rely on state the
     * base constructor set.
     */
    private List<ArgbColor[]> colors = buildColorList();

    public SampledShader(GradientBrush brush) {
        super(brush);
    }

    @Override
    public ArgbColor sample(float x, float y, Triangle region) {
        double pct = locate(new FloatPoint(x, y), region, true);
        // A position of -1 yields null, which RasterPaintContext paints as transparent.
        if (pct == -1) return null;
        return lookup(colors, pct);
    }
}
