/*
 * Uses the same ramp lookup as FrameRampMapper, but the boundary ratio is not inverted, so points
 * at vertex A get ratio 0 and the ramps are read in the opposite direction.
 */
package com.belvovio.viewer.internal.colormap;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.geometry.hittest.TriangleHitTester;

public class FrameSingleRampMapper extends FrameRampMapper {
    public FrameSingleRampMapper(GradientBrush settings) {
        super(settings);
    }

    @Override
    public ArgbColor colorAt(float x, float y, TriangleHitTester hitTester) {
        float[] offsetList = settings.getInterpolationColors().getPositions();
        return colorFromRamps(new PointF2(x, y), hitTester, ramps, offsetList, false);
    }
}
