/*
 * Colors a triangle pair from the blend-stop ramps that RampBase builds, indexed by the flipped
 * ratioToCurve value; points without a curve ratio get null.
 */
package com.belvovio.viewer.internal.colormap;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.geometry.hittest.TrianglePairHitTester;

import java.util.List;

public class ListedCurveMapper extends RampBase<TrianglePairHitTester> {
    /**
     * Array of preset colors.
     */
    private List<ArgbColor[]> ramps;

    public ListedCurveMapper(GradientBrush settings) {
        super(settings);
        ramps = buildRampList();
    }

    @Override
    public ArgbColor colorAt(float x, float y, TrianglePairHitTester hitTester) {
        double alpha;
        ArgbColor rgb;

        if (hitTester.inApexTriangle(x, y)) {
            alpha = 0.0d;
            // Apex points take the start color scaled by the first stop segment's fraction at
            // alpha 0, then get full opacity; level 0 with offset 0.3 scales a red of 200 to 60.
            rgb = blendRamp(alpha, settings.getStartColor(), stopLevels[0], stopLevels[1], stopOffsets[0], stopOffsets[1]);
            return ArgbColor.fromArgb(255, (rgb.getRed() & 0xFF), (rgb.getGreen() & 0xFF), (rgb.getBlue() & 0xFF));
        }

        alpha = ratioToCurve(new PointF2(x, y), hitTester, true);
        if (alpha == -1.0d) {
            return null;
        }

        return pickRampColor(ramps, alpha);
    }
}
