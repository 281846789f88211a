/*
 * Converts between one gray channel and three components scaled by a white point, shaping gray
 * with a single tone curve. prepareAdaptation must run first: it loads and initialises the curve
 * and normalises the white point, adapting it for 'Lab ' profiles.
 */
package com.belvovio.viewer.internal.color.transform2;

import com.belvovio.viewer.internal.core.api.shapes.imaging.colormath.ColorEncoding;
import com.belvovio.viewer.internal.c.a.s.c.tags.Curve2;

/**
 * The monochromatic transform implementation.
 */
class MonochromeTransform extends ColorTransform {
    /**
     * Null when the curve is constant, so convert passes gray through unshaped.
     */
    private Curve2 grayCurve = null;
    private final float[] whitePoint4 = new float[]{0.9642f, 1.0f, 0.8249f};

    @Override
    public void prepareAdaptation() {
        super.prepareAdaptation();
        // 1800688195 is the 'kTRC' tag signature
        if (isReversed()) {
            grayCurve = getCurve(1800688195);
        } else {
            grayCurve = getLookupTable(1800688195);
        }

        grayCurve.init();
        if (grayCurve.isConstant()) {
            grayCurve = null;
        }

        // Changed in place, so a repeated prepareAdaptation starts from already adjusted values.
        ColorEncoding.normalize(whitePoint4);
        // 1281450528 is the 'Lab ' color space signature
        if (getProfile().getHeader().colorSpace == 1281450528L) {
            ColorEncoding.adaptWhitePoint(whitePoint4, false, getWhitePoint());
        }
    }

    @Override
    public void convert(float[] color) {
        adaptForward(color);

        if (isReversed()) {
            float gray = color[0];
            if (grayCurve != null) {
                gray = grayCurve.evaluate(gray);
            }

            // Example: gray 0.5 gives half of each white-point entry.
            color[0] = gray * whitePoint4[0];
            color[1] = gray * whitePoint4[1];
            color[2] = gray * whitePoint4[2];
        } else {
            // 'Lab ' profiles read channel 0 over the first white entry, others channel 1 over the
            // second.
            if (getProfile().getHeader().colorSpace == 1281450528L) {
                color[0] = color[0] / whitePoint4[0];
            } else {
                color[0] = color[1] / whitePoint4[1];
            }

            if (grayCurve != null) {
                color[0] = grayCurve.evaluate(color[0]);
            }
        }

        adaptReverse(color);
    }
}
