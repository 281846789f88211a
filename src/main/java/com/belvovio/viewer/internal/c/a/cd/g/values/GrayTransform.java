/*
 * Converts between one gray channel and a three-component connection-space value. Reverse passes
 * gray through the profile's gray curve and scales it by the white point. Forward divides out the
 * white point and applies a sampled inverse of that curve.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

class GrayTransform extends ColorTransform {
    private ToneCurve curve = null;
    private float[] whitePoint = new float[]{ // D50
            0.9642f, 1f, 0.8249f
    };

    @Override
    public void prepare() {
        super.prepare();

        // Reverse uses the curve as stored, while forward uses a 2048-entry inverted table. When
        // isMonotonic reports true, the curve is dropped and values pass through unchanged.
        if (isInverse()) {
            curve = getCurve(1800688195);
        } else {
            curve = getCurveTable(1800688195);
        }
        curve.reset();
        if (curve.isMonotonic()) {
            curve = null;
        }

        // The white point is re-encoded in place, and converted with xyzToLab for connection space
        // 1281450528, so it matches the encoding of the connection-space values.
        ColorSpaceConverter.encodeS15Fixed(whitePoint);
        if (getProfile().getHeader().connectionSpace == 1281450528) {
            ColorSpaceConverter.xyzToLab(whitePoint, false);
        }
    }

    @Override
    public void transform(float[] input) {
        adaptBefore(input);

        if (isInverse()) {
            float luma = input[0];
            if (curve != null) {
                luma = curve.evaluate(luma);
            }

            input[0] = luma * whitePoint[0];
            input[1] = luma * whitePoint[1];
            input[2] = luma * whitePoint[2];
        } else {
            // Forward output is only input[0], taken from the first component for connection space
            // 1281450528 and from the second otherwise; input[1] and input[2] keep their old
            // values.
            if (getProfile().getHeader().connectionSpace == 1281450528) {
                input[0] = input[0] / whitePoint[0];
            } else {
                input[0] = input[1] / whitePoint[1];
            }

            if (curve != null) {
                input[0] = curve.evaluate(input[0]);
            }
        }

        adaptAfter(input);
    }
}
