/*
 * Colors a single triangle from RampBase's blend-stop ramps, indexed by the inverted boundary
 * ratio, so vertex A maps to 1 and distance heightA maps to 0; a missing intersection gives null.
 */
package com.belvovio.viewer.internal.colormap;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.geometry.hittest.TriangleHitTester;

import java.util.List;

public class ListedRampMapper extends RampBase<TriangleHitTester> {
    /**
     * Array of preset colors.
     */
    private List<ArgbColor[]> ramps;

    public ListedRampMapper(GradientBrush settings) {
        super(settings);
        ramps = buildRampList();
    }

    @Override
    public ArgbColor colorAt(float x, float y, TriangleHitTester hitTester) {
        double ratio = ratioToBoundary(new PointF2(x, y), hitTester, true);
        if (ratio == -1.0d) {
            return null;
        }

        return pickRampColor(ramps, ratio);
    }
}
