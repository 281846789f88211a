/*
 * Maps one gray channel to and from three components through a single tone curve and a fixed white
 * point. prepare must run before transform: it takes the curve from getCurve when inverse and from
 * createCurve otherwise, and drops any curve whose isMonotone is true so that transform skips it.
 * It also passes the white point through encodeToPcs, and through xyzToLabWithWhite when the
 * header's color space equals the checked constant. transform does its work between applyForward
 * and applyInverse.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

class GrayTransform extends ColorTransform3 {
    private TransferFunction curve = null;

    private final float[] whitePoint3 = new float[] { 0.9642F, 1.0F, 0.8249F };

    @Override
    public void prepare() {
        super.prepare();
        if (isInverse()) {
            this.curve = getCurve(1800688195);
        } else {
            this.curve = createCurve(1800688195);
        } 
        this.curve.reset();
        if (this.curve.isMonotone())
            this.curve = null;
        ColorTransform2.encodeToPcs(this.whitePoint3);
        if ((getProfile().getHeader()).colorSpace == 1281450528) {
            ColorTransform2.xyzToLabWithWhite(this.whitePoint3, false,
                                               getWhitePoint());
        }
    }

    @Override
    public void transform(float[] v) {
        applyForward(v);
        // Inverse direction: gray g becomes g times each white component, so v becomes a scaled
        // copy of the prepared white point.
        if (isInverse()) {
            float g = v[0];
            if (this.curve != null)
                g = this.curve.evaluate(g);
            v[0] = g * this.whitePoint3[0];
            v[1] = g * this.whitePoint3[1];
            v[2] = g * this.whitePoint3[2];
        } else {
            // Forward direction takes gray from v[0] over white[0] for the checked color space,
            // otherwise from v[1] over white[1]; only v[0] is written, so v[1] and v[2] keep their
            // incoming values.
            if ((getProfile().getHeader()).colorSpace == 1281450528) {
                v[0] = v[0] / this.whitePoint3[0];
            } else {
                v[0] = v[1] / this.whitePoint3[1];
            }
            if (this.curve != null)
                v[0] = this.curve.evaluate(v[0]);
        }
        applyInverse(v);
    }
}
