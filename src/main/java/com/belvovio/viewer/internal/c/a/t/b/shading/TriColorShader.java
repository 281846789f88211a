/*
 * Mixes three colors inside a triangle using weights taken from its altitudes. For each vertex, a
 * line built from the opposite edge through p is intersected with that vertex's altitude, giving
 * weight 1 minus the distance to the vertex over the altitude's height. Vertex A carries the focus
 * color, and B and C carry the region's uvA and uvB. The scaled colors are added per channel,
 * clamped, and returned fully opaque.
 */
package com.belvovio.viewer.internal.c.a.t.b.shading;

import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.geometry.transform.GradientBrush;
import com.belvovio.viewer.internal.imaging.platform.graphics.engine.math.Geometry2;
import com.belvovio.viewer.internal.imaging.platform.graphics.engine.math.Line2;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions.Triangle;

/**
 * A specialized shader for the interpolation of 3 colors
 */
public class TriColorShader extends ShaderBase<Triangle> {
    public TriColorShader(GradientBrush brush) {
        super(brush);
    }

    @Override
    public ArgbColor sample(float x, float y, Triangle region) {
        FloatPoint p = new FloatPoint(x, y);
        // If the line does not meet the altitude, no weight can be derived and the pixel is left
        // to the caller as transparent.
        FloatPoint a = Line2.lineThrough(region.edgeBC, p).intersect(region.altitudeA); if (a == null) return null;
        // A hit at the vertex gives weight 1, and one halfway down the altitude gives 0.5, so the
        // focus color is scaled by half.
        double ap = 1 - Geometry2.distance(a, region.vertexA) / region.heightA; // point p on altitudeA
        ArgbColor af = scaleColor(brush.getFocusColor(), ap);

        FloatPoint b = Line2.lineThrough(region.edgeAC, p).intersect(region.altitudeB); if (b == null) return null;
        double bp = 1 - Geometry2.distance(b, region.vertexB) / region.heightB; // point p on altitudeB
        ArgbColor bf = scaleColor(region.uvA, bp);

        FloatPoint c = Line2.lineThrough(region.edgeAB, p).intersect(region.altitudeC); if (c == null) return null;
        double cp = 1 - Geometry2.distance(c, region.vertexC) / region.heightC; // point p on altitudeC
        ArgbColor cf = scaleColor(region.uvB, cp);

        // Add the 3 colors for a final color
        int rl = (af.getRed() & 0xff) + (bf.getRed() & 0xff) + (cf.getRed() & 0xff);
        int gl = (af.getGreen() & 0xff) + (bf.getGreen() & 0xff) + (cf.getGreen() & 0xff);
        int bl = (af.getBlue() & 0xff) + (bf.getBlue() & 0xff) + (cf.getBlue() & 0xff);

        // Alpha is fixed at 255, so this shader never produces translucent pixels, whatever the
        // input colors' alpha.
        return ArgbColor.fromArgb(255, clampChannel(rl), clampChannel(gl), clampChannel(bl));
    }
}
