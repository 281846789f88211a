/*
 * Colors a single triangle from one 256-entry ramp between the brush's start color and the first
 * entry of the given array, indexed by the unflipped boundary ratio; a missing intersection gives
 * null.
 */
package com.belvovio.viewer.internal.colormap;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.geometry.hittest.TriangleHitTester;

public class SingleRampMapper extends BaseMapper<TriangleHitTester> {
    private ArgbColor[] ramps;

    public SingleRampMapper(GradientBrush settings, ArgbColor[] ramp) {
        super(settings);
        // Only ramp[0] is read from the array argument.
        ramps = createRamp(settings.getStartColor(), ramp[0]);
    }

    @Override
    public ArgbColor colorAt(float x, float y, TriangleHitTester hitTester) {
        double ratio = ratioToBoundary(new PointF2(x, y), hitTester, false);
        if (ratio == -1.0d) {
            return null;
        }
        return pickColor(ramps, ratio);
    }
}
