package com.belvovio.viewer.internal.c.a.i.internal.colortransform;

import com.belvovio.viewer.internal.c.a.i.internal.icc.util.LabConverter;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.ToneCurve;

/**
 * Monochrome (gray) transformation.
 */
class GrayColorTransform extends ColorTransform {
    private ToneCurve curve = null;
    /**
     * Encoded in place by prepare, so running prepare twice would encode it twice.
     */
    private final float[] whiteRef = {WHITE_X, WHITE_Y, WHITE_Z};

    @Override
    public void prepare() {
        super.prepare();

        // Reads the curve.
        if (isInverse()) {
            curve = getCurveTag(1800688195);
        } else {
            curve = buildLookupTable(1800688195);
        }
        curve.reset();

        // An identity curve is dropped, so transform skips evaluation.
        if (curve.isIdentity()) {
            curve = null;
        }

        // Encodes white
        LabConverter.encodeComponents(whiteRef);

        // Converts the white reference to Lab for a Lab PCS.
        if (getProfile().getHeader().getPcs() == 1281450528L) {
            LabConverter.xyzToLabWithWhite(whiteRef, false, getWhitePoint());
        }
    }

    @Override
    public void transform(float[] values) {
        preProcess(values);

        if (isInverse()) {
            // Inverse spreads one gray channel across three, scaled by the white reference.
            float channel = values[0];

            // Curve eval
            if (curve != null) {
                channel = curve.evaluate(channel);
            }

            // Scales the channel by the white reference.
            values[0] = channel * whiteRef[0];
            values[1] = channel * whiteRef[1];
            values[2] = channel * whiteRef[2];
        } else {
            // Lab PCS uses L, otherwise Y is used.
            if (getProfile().getHeader().getPcs() == 1281450528L) {
                // Forward writes only values[0]; values[1] and values[2] keep their input.
                values[0] /= whiteRef[0];
            } else {
                // Otherwise Y is normalized by the white Y.
                values[0] = values[1] / whiteRef[1];
            }

            // Curve eval.
            if (curve != null) {
                values[0] = curve.evaluate(values[0]);
            }
        }

        postProcess(values);
    }
}
