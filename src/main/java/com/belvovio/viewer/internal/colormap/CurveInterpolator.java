/*
 * Colors a triangle pair by interpolating the brush's interpolation colors along the flipped
 * ratioToCurve value. Points in the apex triangle use only the last two stops, evaluated at 1.0,
 * and points without a curve ratio get null instead of a color.
 */
package com.belvovio.viewer.internal.colormap;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.drawing.paint.GradientStops;
import com.belvovio.viewer.internal.geometry.hittest.TrianglePairHitTester;

public class CurveInterpolator extends ColorInterpolator<TrianglePairHitTester> {
    public CurveInterpolator(GradientBrush settings) {
        super(settings);
    }

    @Override
    public ArgbColor colorAt(float x, float y, TrianglePairHitTester hitTester) {
        GradientStops rendering = settings.getInterpolationColors();
        ArgbColor[] colorList = rendering.getColors();
        float[] offsetList = rendering.getPositions();

        if (hitTester.inApexTriangle(x, y)) {
            // Patch the most extreme colors.
            double alpha = 1.0d;

            // Segment between last two entries.
            ArgbColor[] patchColorList = {colorList[colorList.length - 1], colorList[colorList.length - 2]};
            // The pair is given in reverse. With ascending positions that end at 1.0,
            // interpolateColors swaps it back and returns the last stop's color; if the final
            // position is below 1.0, it returns transparent black.
            float[] patchOffsetList = {offsetList[offsetList.length - 1], offsetList[offsetList.length - 2]};
            return interpolateColors(alpha, patchColorList, patchOffsetList);
        }

        // The ratio is flipped, so a point on the base edge gets 0 and a point on the lateral edge
        // gets 1 before being mapped onto the stops.
        double alpha = ratioToCurve(new PointF2(x, y), hitTester, true);
        if (alpha == -1.0d) {
            return null;
        }

        return interpolateColors(alpha, colorList, offsetList);
    }
}
