/*
 * Maps a single gray channel to and from a neutral connection-space colour. prepare picks the gray
 * tone curve for the direction, drops it when it is an identity, and converts the stored white
 * into word-scaled XYZ or normalised Lab. apply then scales the curved gray value by that white
 * towards the connection space. On the way back it divides one component by the white and runs the
 * curve.
 */
package com.belvovio.viewer.internal.icc2;

class GrayTransform extends ColorTransformBase {

    private Curve2 curve = null;

    private float[] whitePoint = new float[]{0.9642f, 1.0f, 0.8249f};

    @Override
    public void prepare() {
        super.prepare();

        // 1800688195 is the 'kTRC' gray tone reproduction curve tag
        if (this.isToPcs()) {
            this.curve = this.getCurve(1800688195);
        } else {
            this.curve = this.getCurveTable(1800688195);
        }

        this.curve.initialize();

        if (this.curve.isIdentity()) {
            this.curve = null;
        }

        ColorMath.encodeWords(this.whitePoint);

        // 1281450528 is the 'Lab ' colour space signature
        if (this.getProfile().getHeader().colorSpace == 1281450528) {
            // For the D50 white this yields about 1.0, 0.502, 0.502 after decoding, conversion and
            // normalisation.
            ColorMath.xyzToLabScaled(this.whitePoint, false);
        }
    }

    @Override
    public void apply(float[] number) {
        applyForward(number);

        if (this.isToPcs()) {
            float value = number[0];
            if (this.curve != null) {
                value = this.curve.evaluate(value);
            }

            number[0] = value * whitePoint[0];
            number[1] = value * whitePoint[1];
            number[2] = value * whitePoint[2];
        } else {
            if (this.getProfile().getHeader().colorSpace == 1281450528) {
                number[0] /= whitePoint[0];
            } else {
                number[0] = number[1] / whitePoint[1];
            }

            if (this.curve != null) {
                number[0] = this.curve.evaluate(number[0]);
            }
        }

        applyReverse(number);
    }

}
