/*
 * Colors a single triangle by its distance ratio from vertex A, looked up in one ramp per adjacent
 * pair of interpolation colors. The ramps are built once in the constructor, but positions are
 * reread on each call, so the brush's color and position arrays must keep the same length.
 * colorFromRamps is shared with FrameSingleRampMapper, which differs only in the invert flag.
 */
package com.belvovio.viewer.internal.colormap;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.geometry.hittest.TriangleHitTester;

import java.util.List;

public class FrameRampMapper extends ColorInterpolator<TriangleHitTester> {
    /**
     * Array of frame preset colors.
     */
    protected List<ArgbColor[]> ramps;

    public FrameRampMapper(GradientBrush settings) {
        super(settings);
        ramps = buildRamps(settings.getInterpolationColors().getColors());
    }

    @Override
    public ArgbColor colorAt(float x, float y, TriangleHitTester hitTester) {
        float[] offsets = settings.getInterpolationColors().getPositions();
        // The ratio is inverted, so points at vertex A get 1 and points at distance heightA get 0.
        return colorFromRamps(new PointF2(x, y), hitTester, ramps, offsets, true);
    }

    protected ArgbColor colorFromRamps(PointF2 point, TriangleHitTester hitTester, List<ArgbColor[]> ramps, float[] offsetList, boolean invert) {
        double ratio = ratioToBoundary(point, hitTester, invert);
        // The -1.0 sentinel marks a missing intersection and is returned as null rather than a
        // color.
        if (ratio == -1.0d) {
            return null;
        }

        return interpolateList(ratio, ramps, offsetList);
    }
}
