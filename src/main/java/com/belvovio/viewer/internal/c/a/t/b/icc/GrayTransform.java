/*
 * Converts single-channel profiles with one tone curve and a fixed white point. prepare loads the
 * curve from tag 1800688195, using it directly for inverse and as a sampled inverse table for
 * forward. It then encodes the white point into the connection space's form. transform spreads one
 * gray value across three channels, or collapses three channels into coords[0].
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

class GrayTransform extends ColorTransform {
    private ToneCurve curve = null;
    private float[] whitePoint = new float[]{0.9642f, 1, 0.8249f};

    @Override
    public void prepare() {
        super.prepare();

        if (isInverse()) {
            curve = getCurve(1800688195);
        } else {
            curve = getCurveTable(1800688195);
        }

        curve.prepare();
        // When isInvertible reports true, the curve is dropped and transform skips evaluation.
        if (curve.isInvertible()) {
            curve = null;
        }

        ColorSpaceConverter.encodeAll15(whitePoint);
        if (getProfile().getHeader().connectionSpace == 1281450528) {
            ColorSpaceConverter.xyzToLabPipeline(whitePoint, false);
        }
    }

    @Override
    public void transform(float[] coords) {
        applyForward(coords);

        if (isInverse()) {
            float x = coords[0];
            if (curve != null) {
                x = curve.evaluate(x);
            }
            coords[0] = x * whitePoint[0];
            coords[1] = x * whitePoint[1];
            coords[2] = x * whitePoint[2];
        } else {
            // The forward direction reads channel 0 for connection space 1281450528 and channel 1
            // otherwise, each divided by its white point entry.
            if (getProfile().getHeader().connectionSpace == 1281450528) {
                coords[0] = coords[0] / whitePoint[0];
            } else {
                coords[0] = coords[1] / whitePoint[1];
            }

            if (curve != null) {
                coords[0] = curve.evaluate(coords[0]);
            }
        }

        applyInverse(coords);
    }
}
