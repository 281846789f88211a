/*
 * Handles single-channel gray profiles by mapping a gray value through the 'kTRC' tone curve and
 * scaling it by a PCS white point, and the reverse. prepare loads the curve, sampling it into a
 * table when backward, and drops it when it is the identity. It then encodes the white point,
 * converting it to Lab for PCS 1281450528, and transform uses both inside the base class
 * scale-offset correction.
 */
package com.belvovio.viewer.internal.pd.internal.imaging.internal.colortransform;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.TransferCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.icc.LabConverter;

class GrayColorTransform extends ColorTransform {
    private TransferCurve curve = null;
    /**
     * prepare encodes this in place, so it holds the PCS white only after prepare.
     */
    private final float[] grayWhitePoint = new float[]{0.9642f, 1.0f, 0.8249f};

    @Override
    public void prepare() {
        super.prepare();
        // 'kTRC' gray tone curve
        if (this.isForward()) {
            this.curve = this.getCurve(1800688195);
        } else {
            this.curve = this.buildLookupTable(1800688195);
        }

        this.curve.initialize();
        // An identity curve is dropped so transform skips the curve step.
        if (this.curve.isIdentity()) {
            this.curve = null;
        }

        LabConverter.encodeUnitArray(this.grayWhitePoint);
        if (this.getProfile().getHeader().getPcs() == 1281450528L) {
            LabConverter.xyzToLabPcsWithWhite(this.grayWhitePoint, false, this.getWhitePoint());
        }

    }

    @Override
    public void transform(float[] pixel) {
        this.applyIfBackward(pixel);
        float gray;
        if (this.isForward()) {
            gray = pixel[0];
            if (this.curve != null) {
                gray = this.curve.apply(gray);
            }

            // For example, gray 0.5 after the curve yields 0.5 times each encoded white component.
            pixel[0] = gray * this.grayWhitePoint[0];
            pixel[1] = gray * this.grayWhitePoint[1];
            pixel[2] = gray * this.grayWhitePoint[2];
        } else {
            // Backward reads pixel[0] for PCS 1281450528 and the Y channel pixel[1] otherwise,
            // dividing by the matching white component. Only pixel[0] is written.
            if (this.getProfile().getHeader().getPcs() == 1281450528L) {
                pixel[0] /= this.grayWhitePoint[0];
            } else {
                pixel[0] = pixel[1] / this.grayWhitePoint[1];
            }

            if (this.curve != null) {
                pixel[0] = this.curve.apply(pixel[0]);
            }
        }

        this.applyIfForward(pixel);
    }
}
