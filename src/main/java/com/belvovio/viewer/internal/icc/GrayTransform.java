package com.belvovio.viewer.internal.icc;

/**
 * Gray transform routine
 */
class GrayTransform extends ColorTransform {

    private ToneCurve curve = null;
    private float[] whitePoint = null;

    {
        // The white point defaults to D50. prepare encodes it in place.
        whitePoint = new float[3];
        whitePoint[0] = ColorTransform.D50_X;
        whitePoint[1] = ColorTransform.D50_Y;
        whitePoint[2] = ColorTransform.D50_Z;
    }

    @Override
    public void prepare() {
        super.prepare();

        if (isForward()) {
            curve = getCurve(1800688195 /*TagSignature.GrayTRCTag*/);
        } else {
            curve = getCurveTable(1800688195 /*TagSignature.GrayTRCTag*/);
        }

        curve.reset();

        // A monotonic curve is skipped during evaluation
        if (curve.isMonotonic()) {
            curve = null;
        }

        // Premultiply whitepoint for later uses
        ColorSpaceConverter.encodeU1Fixed15Array(whitePoint);
        // whitePoint has just been encoded in place, and for a Lab PCS it is also converted in
        // place. A second prepare call would convert the already converted values again.
        if (getProfile().getHeader().pcs == 1281450528 /*ColorSpace.Lab*/) {
            ColorSpaceConverter.decodeXyzToLab(whitePoint, false);
        }
    }

    @Override
    public void transform(float[] xyz) {
        // Apply (pre-CLUT) curves when needed
        applyPreCurves(xyz);

        // Forward reads only xyz[0] and writes gray times the prepared white point to all three
        // components.
        if (isForward()) {
            // Here we assume that whitepoint is a reference color with brightness = 1
            float gray = xyz[0];
            if (curve != null) {
                gray = curve.evaluate(gray);
            }

            // Finally scale gray by original whitepoint
            xyz[0] = gray * whitePoint[0];
            xyz[1] = gray * whitePoint[1];
            xyz[2] = gray * whitePoint[2];
        } else {
            // Here we suppose that color's brightness = 1 and we take only luminance value
            if (getProfile().getHeader().pcs == 1281450528 /*ColorSpace.Lab*/) {
                xyz[0] /= whitePoint[0];
            } else {
                xyz[0] = xyz[1] / whitePoint[1];
            }

            // Backward writes only xyz[0]; xyz[1] and xyz[2] keep their input values.
            if (curve != null) {
                xyz[0] = curve.evaluate(xyz[0]);
            }
        }

        // Apply (post-CLUT) curves when needed
        applyPostCurves(xyz);
    }
}
