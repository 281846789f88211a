/*
 * One-channel transform. Forward applies the profile's gray tone curve and spreads the result over
 * a white point. Reverse divides by the white point and applies the inverted curve from
 * buildCurve.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

class GrayTransform extends ColorTransform {
    private Curve2 curve = null;
    /**
     * Encoded by encodeXyz in prepare, then further by pcsToLab when the connection space matches
     * the tested signature.
     */
    private float[] whitePoint = new float[]{0.9642F, 1.0F, 0.8249F};

    public GrayTransform() {
    }

    @Override
    public void prepare() {
        super.prepare();
        if (this.isForward()) {
            this.curve = this.getCurve(1800688195);
        } else {
            this.curve = this.buildCurve(1800688195);
        }

        this.curve.prepare();
        // An identity curve is dropped, so transform skips the curve step.
        if (this.curve.isIdentity()) {
            this.curve = null;
        }

        ColorSpaceConverter.encodeXyz(this.whitePoint);
        if (this.getProfile().getHeader().pcsSpace == 1281450528) {
            ColorSpaceConverter.pcsToLab(this.whitePoint, false);
        }

    }

    @Override
    public void transform(float[] pixel) {
        this.adaptInput(pixel);
        if (this.isForward()) {
            float y = pixel[0];
            if (this.curve != null) {
                y = this.curve.evaluate(y);
            }

            pixel[0] = y * this.whitePoint[0];
            pixel[1] = y * this.whitePoint[1];
            pixel[2] = y * this.whitePoint[2];
        } else {
            // Reverse reads channel 0 for one connection space and channel 1 otherwise, dividing
            // by the matching white-point channel.
            if (this.getProfile().getHeader().pcsSpace == 1281450528) {
                pixel[0] /= this.whitePoint[0];
            } else {
                pixel[0] = pixel[1] / this.whitePoint[1];
            }

            if (this.curve != null) {
                pixel[0] = this.curve.evaluate(pixel[0]);
            }
        }

        this.adaptOutput(pixel);
    }
}
