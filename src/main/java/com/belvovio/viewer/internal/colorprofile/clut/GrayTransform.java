/*
 * Converts between one gray channel and three connection-space values using the profile's gray
 * tone curve and a fixed white point.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

class GrayTransform extends ColorTransform {
    private TransferCurve grayCurve = null;
    private float[] whitePoint = new float[]{0.9642F, 1.0F, 0.8249F};

    @Override
    public void prepare() {
        super.prepare();
        // gray tone curve 'kTRC'
        if (isInverse()) {
            // Inverse uses the stored curve; forward uses the 2048-point sampled inverse.
            grayCurve = getCurve(1800688195);
        } else {
            grayCurve = getSampledCurve(1800688195);
        }
        grayCurve.prepare();
        // A curve reporting isInvertible is dropped, and apply then passes the level through
        // unchanged.
        if (grayCurve.isInvertible()) {
            grayCurve = null;
        }
        // Converted in place, so prepare must run once per instance; a second call would convert
        // it again.
        ColorTransforms.toFixed15All(whitePoint);
        if (getProfile().getHeader().connectionSpace == 1281450528) {    //colorTypeLab
            ColorTransforms.decodeLab16(whitePoint, false);
        }
    }

    @Override
    public void apply(float[] values) {
        applyInputCorrection(values);

        if (isInverse()) {
            float l = values[0];

            if (grayCurve != null) {
                l = grayCurve.evaluate(l);
            }
            values[0] = l * whitePoint[0];
            values[1] = l * whitePoint[1];
            values[2] = l * whitePoint[2];
        } else {
            if (getProfile().getHeader().connectionSpace == 1281450528) {
                values[0] = values[0] / whitePoint[0];
            } else {
                // Here the level comes from channel 1. Only channel 0 is written, so channels 1
                // and 2 keep their input.
                values[0] = (values[1] / whitePoint[1]);
            }

            if (grayCurve != null) {
                values[0] = grayCurve.evaluate(values[0]);
            }
        }

        applyOutputCorrection(values);
    }
}
