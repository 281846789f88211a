/*
 * Converts one gray channel to and from three PCS values using a gray curve and a white point.
 * prepare loads the curve by direction, drops it if it is an identity, and normalizes the white
 * point, converting it when the PCS code is 1281450528. transform then scales gray by that white
 * point, or divides it back out.
 */
package com.belvovio.viewer.internal.icc.transform;

import com.belvovio.viewer.internal.common.imaging.core.icc.math.LabConversion;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.InvertibleCurve;

class MonochromeTransform extends ColorTransform {
    private InvertibleCurve gammaCurve = null;
    /**
     * Changed in place by each prepare call, so a repeated prepare adjusts it again.
     */
    private final float[] whitePoint5 = new float[]{0.9642F, 1.0F, 0.8249F};

    @Override
    public void prepare() {
        super.prepare();

        if (isInverse())
            gammaCurve = getCurve(0x6b545243);
        else
            gammaCurve = buildCurveTable(0x6b545243);

        gammaCurve.reset();

        if (gammaCurve.isIdentity())
            gammaCurve = null;

        LabConversion.normalizeWhitePoint(whitePoint5);

        if (getProfile().getHeader().pcs == 1281450528L) {
            LabConversion.labToXyz(whitePoint5, false, getWhitePointValues());
        }
    }

    @Override
    public void transform(float[] values) {
        adaptForward(values);

        if (isInverse()) {
            float gray = values[0];

            if (gammaCurve != null)
                gray = gammaCurve.evaluate(gray);

            values[0] = (gray * whitePoint5[0]);
            values[1] = (gray * whitePoint5[1]);
            values[2] = (gray * whitePoint5[2]);
        } else {
            // Only values[0] is written, and values[1] and values[2] keep their input; for other
            // PCS codes the gray is read from channel 1.
            if (getProfile().getHeader().pcs == 1281450528L)
                values[0] /= whitePoint5[0];
            else
                values[0] = (values[1] / whitePoint5[1]);

            if (gammaCurve != null)
                values[0] = gammaCurve.evaluate(values[0]);
        }

        adaptInverse(values);
    }
}
