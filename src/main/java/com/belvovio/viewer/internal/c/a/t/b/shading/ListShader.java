/*
 * Shades triangles by interpolating among the brush's interpolation colors at the position locate
 * finds in the triangle. The color list is converted once in the constructor, while the positions
 * are read from the brush again on every sample. The protected overload lets subclasses supply
 * their own colors, fractions and altIndex flag.
 */
package com.belvovio.viewer.internal.c.a.t.b.shading;

import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.geometry.transform.GradientBrush;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions.Triangle;

import java.util.List;

/**
 * Interpolates among the interpolation colors of the brush
 */
public class ListShader extends ListShaderBase<Triangle> {
    protected List<ArgbColor[]> colors;

    public ListShader(GradientBrush brush) {
        super(brush);

        // Prepare a list of colors
        this.colors = toColorList(brush.getInterpolationColors().getColorList());
    }

    @Override
    public ArgbColor sample(float x, float y, Triangle region) {
        float[] fractions = brush.getInterpolationColors().getPositions();
        // Because the fractions are fetched per call, changes to the brush's interpolation
        // positions after construction take effect, but color changes do not.
        return sample(new FloatPoint(x, y), region, colors, fractions, true);
    }

    protected ArgbColor sample(FloatPoint point, Triangle region, List<ArgbColor[]> interpolationColors, float[] fractions, boolean altIndex) {
        double rp = locate(point, region, altIndex);
        // A position of -1 yields null, which the caller turns into a transparent pixel.
        if (rp == -1) return null;
        return interpolateList(rp, interpolationColors, fractions);
    }
}
