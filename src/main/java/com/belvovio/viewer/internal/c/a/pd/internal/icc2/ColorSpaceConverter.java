/*
 * Converts a three-channel color between Lab and XYZ encodings, choosing the steps from the
 * signatures and max-encoding flags of the previous and next transform states. convertColor reads
 * the new state's output space and the old state's input space, then chains helper methods. These
 * helpers rescale between two 16-bit Lab ranges, between 0..1 values and 15-bit fixed values, and
 * between normalized and CIE Lab, and they convert Lab to XYZ against a fixed white point. Every
 * helper rewrites obj[0..2] in place, so each step works on the output of the step before it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class ColorSpaceConverter {

    private static float[] whitePoint = new float[] { 0.9642f, 1.0000f, 0.8249f };

    public static void convertColor(float[] obj, TransformState _old, TransformState _new) {
        int newEnc = (int) _new.getOutputSpace();
        // "????" signature when there is no previous state
        int oldEnc = _old != null ? (int) _old.getInputSpace() : 0x3F3F3F3F;
        boolean newMax = _new.isMaxEncoding();
        boolean oldMax = _old != null ? _old.isMaxEncoding() : false;
        // arrayMax is fixed to true, so every conversion chosen below clamps the channels wherever
        // a helper checks this flag.
        boolean arrayMax = true;
        
        switch (newEnc) {
        case 0x4C616220:
            //LAB encoding ("Lab ")
            switch (oldEnc) {
            case 0x4C616220:
                // With Lab on both sides, only the 16-bit scale changes, and only when the max
                // flags differ; equal flags leave obj untouched.
                if (oldMax && !newMax)
                    scaleUp16(obj, arrayMax);
                else if (!oldMax && newMax)
                    scaleDown16(obj, arrayMax);
                break;
            case 0x58595A20:
                // Old XYZ values go through XYZ to Lab (convertRgbToLab), and a max-encoded target
                // then also scales down by 65280/65535.
                if (newMax)
                    convertAll(obj, arrayMax);
                else
                    convertRgbToLab(obj, arrayMax);
                break;
            default:
                // Any other old signature, including the placeholder used for a null old state, is
                // only scaled down, and only for a max-encoded target.
                if (newMax)
                    scaleDown16(obj, arrayMax);
                break;
            }
            break;

        case 0x58595A20:
            //XYZ encoding ("XYZ ")
            switch (oldEnc) {
            case 0x4C616220:
                // Lab goes into XYZ, and a max-encoded source is first scaled up by 65535/65280.
                if (oldMax)
                    convertXyzToRgb(obj, arrayMax);
                else
                    convertLabToXyz(obj, arrayMax);
                break;
            }
            break;

        default:
            break;
        }
    }

    /**
     * _old must be non-null; this scales up only a max-encoded Lab input space.
     */
    public static void applyRgbAdjust(float[] obj, TransformState _old) {
        if (_old.getInputSpace() == 0x4C616220L && _old.isMaxEncoding())
            scaleUp16(obj, true);
    }

    /**
     * Runs denormalization, then Lab to XYZ, then scales by 32768/65535; both branches rescale,
     * and only arrayMax adds clamping.
     */
    public static void convertLabToXyz(float[] obj, boolean arrayMax) {
        denormalizeLab(obj);
        xyzFromLab(obj);
        if (arrayMax) {
            scaleArrayTo15(obj);
            ColorMath.clampAll(obj);
        } else
            scaleArrayTo15(obj);
    }

    public static void convertRgbToLab(float[] obj, boolean arrayMax) {
        if (arrayMax)
            ColorMath.clampAll(obj);
        scaleArrayFrom15(obj);
        labFromXyz(obj);
        normalizeLab(obj);
        if (arrayMax)
            ColorMath.clampAll(obj);
    }

    public static void convertXyzToRgb(float[] obj, boolean arrayMax) {
        scaleUp16(obj, arrayMax);
        convertLabToXyz(obj, arrayMax);
    }

    public static void convertAll(float[] obj, boolean arrayMax) {
        convertRgbToLab(obj, arrayMax);
        scaleDown16(obj, arrayMax);
    }

    /**
     * For example, 65280 becomes 65535 and 0.5 becomes about 0.50195; scaleDown16 is the inverse
     * but never clamps, whatever arrayMax is.
     */
    public static void scaleUp16(float[] obj, boolean arrayMax){
        obj[0] = obj[0] * 65535F / 65280;
        obj[1] = obj[1] * 65535F / 65280;
        obj[2] = obj[2] * 65535F / 65280;
        if(arrayMax)
            ColorMath.clampAll(obj);
    }

    public static void scaleDown16(float[] obj, boolean arrayMax) {
        obj[0] = obj[0] * 65280F / 65535;
        obj[1] = obj[1] * 65280F / 65535;
        obj[2] = obj[2] * 65280F / 65535;
    }

    /**
     * Maps CIE Lab to 0..1: L in 0..100 is divided by 100, and a and b are mapped by (v + 128) /
     * 255, so a = 0 gives about 0.502.
     */
    public static void normalizeLab(float[] obj) {
        obj[0] = obj[0] / 100F;
        obj[1] = (obj[1] + 128F) / 255F;
        obj[2] = (obj[2] + 128F) / 255F;
    }

    public static void denormalizeLab(float[] obj) {
        obj[0] = obj[0] * 100F;
        obj[1] = obj[1] * 255F - 128F;
        obj[2] = obj[2] * 255F - 128F;
    }

    /**
     * For example, 1.0 becomes 32768/65535, about 0.5000076.
     */
    public static float scaleTo15(float value) {
        return value * 32768F / 65535F;
    }

    public static float scaleFrom15(float value) {
        return value * 65535F / 32768F;
    }

    public static void scaleArrayTo15(float[] obj) {
        for (int i = 0; i < 3; i++)
            obj[i] = scaleTo15(obj[i]);
    }

    public static void scaleArrayFrom15(float[] obj) {
        for (int i = 0; i < 3; i++)
            obj[i] = scaleFrom15(obj[i]);
    }

    /**
     * Worked case: L = 100 with a = b = 0 gives fy = 1, so the result is exactly the white point.
     */
    public static void xyzFromLab(float[] obj) {
        float fy = (obj[0] + 16) / 116;
        obj[0] = labFInverse(fy + (obj[1] / 500)) * whitePoint[0];
        obj[1] = labFInverse(fy) * whitePoint[1];
        obj[2] = labFInverse(fy - (obj[2] / 200)) * whitePoint[2];
    }

    public static void labFromXyz(float[] obj) {
        float fx = labF(obj[0] / whitePoint[0]);
        float fy = labF(obj[1] / whitePoint[1]);
        float fz = labF(obj[2] / whitePoint[2]);
        obj[0] = 116 * fy - 16;
        obj[1] = 500 * (fx - fy);
        obj[2] = 200 * (fy - fz);
    }

    private static float labF(float value) {
        // 0.008856 and 7.787 are the CIE break point and slope that keep the cube-root part and
        // the linear part of the curve continuous.
        if (value > 0.008856)
            return (float) MathHelper.pow(value, 1.0 / 3.0);
        else
            return (float) (7.787037037037037 * value + 16.0 / 116.0);
    }

    /**
     * Above the break the inverse is a cube, and between 16/116 and the break it undoes labF's
     * linear part; at or below 16/116, which labF produces only for negative input, it returns 0.
     */
    private static float labFInverse(float value) {
        if (value > 0.20689303448275861)
            return value * value * value;
        else if (value > 16.0 / 116.0)
            return (float) ((value - 16.0 / 116.0) / 7.787037037037037);
        else
            return 0;
    }
}
