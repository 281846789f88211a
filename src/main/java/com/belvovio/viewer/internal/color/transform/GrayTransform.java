/*
 * Converts between single-channel gray and the connection space with the kTRC curve and the white
 * point held in whitePoint2. Prepare must run before transform, since it loads the curve and
 * encodes that white point.
 */
package com.belvovio.viewer.internal.color.transform;

import com.belvovio.viewer.internal.color.icc.LabColorConverter;
import com.belvovio.viewer.internal.core.api.cms.engine.tags.Curve;

/**
 Transforms gray-scale images.
 */
class GrayTransform extends ColorTransform {
    private Curve curve = null;
    private float[] whitePoint2 = new float[]{
            0.9642f,
            1.0f,
            0.8249f
    };

    @Override
    public void prepare() {
        super.prepare();

        // 'kTRC'
        if (isReverse()) {
            curve = getCurve(1800688195);
        } else {
            // Forward direction needs the inverse curve, which buildLut samples into a 2048-entry
            // table.
            curve = buildLut(1800688195);
        }

        curve.reset();
        if (curve.isIdentity()) {
            // An identity curve is dropped, so transform skips evaluating it.
            curve = null;
        }

        // Encoded in place, so each further prepare call encodes the array again.
        LabColorConverter.encodeArray(whitePoint2);

        // 'Lab '
        if (getSource().getHeader().pcs == 1281450528L) {
            LabColorConverter.xyzToLabWithWhitePoint(whitePoint2, false, getWhitePoint());
        }

    }

    @Override
    public void transform(float[] pixel) {
        preprocess(pixel);

        if (isReverse()) {
            float y = pixel[0];
            if (curve != null) {
                y = curve.evaluate(y);
            }
            pixel[0] = y * whitePoint2[0];
            pixel[1] = y * whitePoint2[1];
            pixel[2] = y * whitePoint2[2];
        } else {
            // Lab input divides the first channel, while XYZ input takes Y from the second channel
            // and writes the result into the first.
            if (getSource().getHeader().pcs == 1281450528L) {
                pixel[0] /= whitePoint2[0];
            } else {
                pixel[0] = pixel[1] / whitePoint2[1];
            }

            if (curve != null) {
                pixel[0] = curve.evaluate(pixel[0]);
            }
        }

        postprocess(pixel);
    }
}
