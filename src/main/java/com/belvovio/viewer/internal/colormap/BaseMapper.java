/*
 * Shared helpers for the color mappers. They build 256-entry color ramps, pick a ramp entry by a
 * fraction, turn a point's place in a triangle hit tester into a ratio, and scale or clamp ARGB
 * channels. Subclasses first get a ratio from ratioToBoundary or ratioToCurve, which return -1.0
 * when an intersection is missing. They then turn that ratio into a color with pickColor or the
 * channel helpers. The brush held in settings is read by subclasses for stop colors, positions and
 * blend data.
 */
package com.belvovio.viewer.internal.colormap;

import com.belvovio.viewer.internal.lib.core.base.modules.gradients.ColorRampBuilder;
import com.belvovio.viewer.internal.imaging.engine.graphics.render.geometry.Line;
import com.belvovio.viewer.internal.imaging.engine.graphics.render.geometry.LayoutMath;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.geometry.hittest.HitTester;
import com.belvovio.viewer.internal.geometry.hittest.TriangleHitTester;
import com.belvovio.viewer.internal.geometry.hittest.TrianglePairHitTester;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for mapping colors.
 */
public abstract class BaseMapper<T extends HitTester> implements ColorMapper<T> {
    protected GradientBrush settings;

    protected BaseMapper(GradientBrush settings) {
        this.settings = settings;
    }

    /**
     * Build a series from a preset color list.
     */
    protected List<ArgbColor[]> buildRamps(ArgbColor[] presets) {
        List<ArgbColor[]> ramps = new ArrayList<>();
        // Each adjacent pair of presets gives one ramp, so n presets yield n-1 ramps, and an array
        // with fewer than two colors gives an empty list.
        for (int i = 0; i < presets.length - 1; i++) {
            ramps.add(createRamp(presets[i], presets[i + 1]));
        }
        return ramps;
    }

    protected ArgbColor[] createRamp(ArgbColor startRgb, ArgbColor endRgb) {
        // The ramp always has 256 entries, so pickColor's index runs from 0 to 255.
        return new ColorRampBuilder(256).interpolate(startRgb, endRgb);
    }

    /**
     * Pick a color from a given ramp, by fraction.
     */
    protected ArgbColor pickColor(ArgbColor[] ramp, double alpha) {
        // The fraction is clamped to 0..1 before indexing, so out-of-range ratios take the end
        // entries; with 256 entries, 0.5 gives round(127.5) = 128.
        alpha = Math.max(0, Math.min(1, alpha));
        return ramp[(int) Math.round(alpha * (ramp.length - 1))];
    }

    /**
     * Alpha value for vertical slicing.
     */
    protected double ratioToBoundary(PointF2 point, TriangleHitTester hitTester, boolean flip) {
        // The line that Line.of builds from edge BC and the point is intersected with the cevian
        // from vertex A; no intersection gives the -1.0 sentinel that callers test for.
        PointF2 p = Line.of(hitTester.edgeBC, point).intersect(hitTester.cevianA);
        if (p == null) {
            return -1.0d;
        }
        // This is the intersection's distance from vertex A as a share of heightA: 30 over 120
        // gives 0.25, or 0.75 when flipped. The result is not clamped here.
        double ratio = LayoutMath.distance(p, hitTester.vertexA) / hitTester.heightA;
        if (flip) {
            ratio = 1.0d - ratio;
        }
        return ratio;
    }

    /**
     * Alpha value for curve slicing.
     */
    protected double ratioToCurve(PointF2 point, TrianglePairHitTester hitTester, boolean flip) {
        Line line = new Line(hitTester.apex, point);
        // A degenerate hit tester measures from the apex itself instead of from the lateral edge.
        PointF2 p1 = hitTester.degenerate
                ? hitTester.apex
                : line.intersect(hitTester.lateralEdge);
        PointF2 p2 = line.intersect(hitTester.baseEdge);
        if (p1 == null || p2 == null) {
            return -1.0d;
        }

        // This is the point's place on the segment from p1 to the base edge; 3 of 12 units gives
        // 0.25.
        double ratio = LayoutMath.distance(p1, point) / LayoutMath.distance(p1, p2);
        if (flip) {
            ratio = 1.0d - ratio;
        }
        return ratio;
    }

    protected ArgbColor scaleColor(ArgbColor color, double scale) {
        int a = color.getAlpha();
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        return ArgbColor.fromArgb(
                scaleChannel(a, scale),
                scaleChannel(r, scale),
                scaleChannel(g, scale),
                scaleChannel(b, scale));
    }

    protected int scaleChannel(int v, double scale) {
        // Only the low 8 bits count, and the product is truncated and then clamped, so 200 at 0.5
        // gives 100 and at 1.5 gives 255.
        v &= 0xFF;
        return clampChannel((int) (v * scale));
    }

    protected int clampChannel(int v) {
        return Math.min(255, Math.max(0, v));
    }

    /**
     * Clamping lets callers pass channel sums above 255, which become 255.
     */
    protected ArgbColor makeColor(int a, int r, int g, int b) {
        return ArgbColor.fromArgb(
                clampChannel(a),
                clampChannel(r),
                clampChannel(g),
                clampChannel(b));
    }
}
