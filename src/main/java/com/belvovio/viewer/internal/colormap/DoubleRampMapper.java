/*
 * Colors a triangle pair from one 256-entry ramp between the brush's start color and its first
 * preset color, indexed by the unflipped ratioToCurve value. Apex-triangle points take the start
 * color directly, and points without a curve ratio get null.
 */
package com.belvovio.viewer.internal.colormap;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.geometry.hittest.TrianglePairHitTester;

public class DoubleRampMapper extends BaseMapper<TrianglePairHitTester> {
    private ArgbColor[] ramps;

    public DoubleRampMapper(GradientBrush settings) {
        super(settings);
        // Only the first preset color is used, and the ramp is built once here.
        ramps = createRamp(settings.getStartColor(), settings.getPresetColors()[0]);
    }

    @Override
    public ArgbColor colorAt(float x, float y, TrianglePairHitTester hitTester) {
        if (hitTester.inApexTriangle(x, y)) {
            return settings.getStartColor();
        }

        double ratio = ratioToCurve(new PointF2(x, y), hitTester, false);
        if (ratio == -1.0d) {
            return null;
        }

        return pickColor(ramps, ratio);
    }
}
