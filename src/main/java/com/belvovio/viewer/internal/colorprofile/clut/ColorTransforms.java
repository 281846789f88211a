/*
 * Static helpers that adjust a three-component color in place between pipeline stages.
 * applyTransform compares the space the first transform outputs with the space the second expects
 * and, for Lab and XYZ pairs, rescales or converts the values. The conversions are built from a
 * 65535/65280 rescale, Lab range normalization, the CIE Lab formulas against a D50 white point,
 * and a 32768/65535 rescale.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;

class ColorTransforms {

    private static float[] d50WhitePoint = {
            0.96420F, 1.0000F, 0.82490F
    };

    public static void applyTransform(float[] values, ColorTransform firstTransform, ColorTransform secondTransform) {
        int from = secondTransform.getSourceSpace();
        // With no first transform the target falls back to '????', which matches no case below, so
        // only the Lab source's default branch can act.
        int to = (firstTransform != null) ? firstTransform.getTargetSpace() : 1061109567; // '????'
        boolean secondLut = secondTransform.usesAlternateMatrix();
        boolean firstLut = (firstTransform != null) ? firstTransform.usesAlternateMatrix() : false;

        switch (from) {
            case 1281450528: // 'Lab '
                switch (to) {
                    case 1281450528: // 'Lab '
                        // Values are rescaled only when exactly one of the two transforms uses the
                        // alternate matrix; scaleTo16Bit and scaleFrom16Bit undo each other.
                        if (firstLut && !secondLut)
                            scaleTo16Bit(values, true);
                        else if (!firstLut && secondLut)
                            scaleFrom16Bit(values, true);
                        break;

                    case 1482250784: // 'XYZ '
                        // Values arrive as XYZ from the first transform and must become Lab for
                        // the second, so the decode path runs, adding the 16-bit rescale when the
                        // second uses the alternate matrix.
                        if (secondLut)
                            decodeTransfer(values, true);
                        else
                            decodeLab16(values, true);
                        break;

                    default:
                        if (secondLut)
                            scaleFrom16Bit(values, true);
                        break;
                }
                break;

            case 1482250784: // 'XYZ '
                switch (to) {
                    case 1281450528: // 'Lab '
                        // Mirror case: Lab output feeding an XYZ input takes the encode path, with
                        // the rescale chosen by the first transform.
                        if (firstLut)
                            encodeTransfer(values, true);
                        else
                            encodeLab16(values, true);
                        break;
                }
                break;
        }
    }

    public static void applyGamma(float[] values, ColorTransform gammaTransform) {
        if (gammaTransform.getTargetSpace() == 1281450528 && gammaTransform.usesAlternateMatrix()) // 'Lab '
            scaleTo16Bit(values, true);
    }

    public static void encodeLab16(float[] values, boolean clamp) {
        // Example: normalized (1, 128/255, 128/255) becomes Lab (100, 0, 0), then XYZ (0.9642, 1,
        // 0.8249), then about (0.4821, 0.50001, 0.4125) after toFixed15.
        denormalizeLab(values);
        labToXyz(values);
        toFixed15All(values);

        if (clamp)
            ColorUtils.clampUnitAll(values);
    }

    public static void decodeLab16(float[] values, boolean clamp) {
        if (clamp)
            ColorUtils.clampUnitAll(values);

        fromFixed15All(values);
        xyzToLab(values);
        normalizeLab(values);

        if (clamp)
            ColorUtils.clampUnitAll(values);
    }


    public static void encodeTransfer(float[] values, boolean clamp) {
        scaleTo16Bit(values, clamp);
        encodeLab16(values, clamp);
    }

    public static void decodeTransfer(float[] values, boolean clamp) {
        decodeLab16(values, clamp);
        scaleFrom16Bit(values, clamp);
    }

    public static void scaleTo16Bit(float[] values, boolean clamp) {
        // Example: 1.0 becomes 65535/65280, about 1.0039, and 0.5 becomes about 0.50195;
        // scaleFrom16Bit multiplies by the reciprocal, so the two cancel.
        values[0] = values[0] * 65535F / 65280F;
        values[1] = values[1] * 65535F / 65280F;
        values[2] = values[2] * 65535F / 65280F;

        if (clamp)
            ColorUtils.clampUnitAll(values);
    }

    public static void scaleFrom16Bit(float[] values, boolean clamp) {
        values[0] = values[0] * 65280F / 65535F;
        values[1] = values[1] * 65280F / 65535F;
        values[2] = values[2] * 65280F / 65535F;
    }

    public static void normalizeLab(float[] values) {
        // L maps 0..100 onto 0..1 and a, b map -128..127 onto 0..1, so a = 0 gives 128/255, about
        // 0.502; denormalizeLab is the exact inverse.
        values[0] = values[0] / 100F;
        values[1] = (values[1] + 128F) / 255F;
        values[2] = (values[2] + 128F) / 255F;
    }

    public static void denormalizeLab(float[] values) {
        values[0] = values[0] * 100F;
        values[1] = values[1] * 255F - 128F;
        values[2] = values[2] * 255F - 128F;
    }

    public static float toFixed15(float val) {
        return val * 32768F / 65535F;
    }

    public static float fromFixed15(float val) {
        return val * 65535F / 32768F;
    }

    public static void toFixed15All(float[] val) {
        for (int i = 0; i < 3; i++)
            val[i] = toFixed15(val[i]);
    }

    public static void fromFixed15All(float[] val) {
        for (int i = 0; i < 3; i++)
            val[i] = fromFixed15(val[i]);
    }

    public static void labToXyz(float[] values) {
        // s is the intermediate for Y, shifted by a for X and by b for Z. values[1] is read for X
        // before the Y assignment overwrites it, so the order of these lines matters.
        float s = (values[0] + 16F) / 116F;
        values[0] = labInverse(s + values[1] / 500F) * d50WhitePoint[0];
        values[1] = labInverse(s) * d50WhitePoint[1];
        values[2] = labInverse(s - values[2] / 200F) * d50WhitePoint[2];
    }

    public static void xyzToLab(float[] values) {
        float x1 = labForward(values[0] / d50WhitePoint[0]);
        float y1 = labForward(values[1] / d50WhitePoint[1]);
        float z1 = labForward(values[2] / d50WhitePoint[2]);

        values[0] = 116F * y1 - 16F;
        values[1] = 500F * (x1 - y1);
        values[2] = 200F * (y1 - z1);
    }

    private static float labForward(float val) {
        // Cube root above the 0.008856 threshold and a linear segment below it, as in the CIE Lab
        // definition.
        if (val > 0.008856)
            return (float) MathUtils.pow(val, 0.3333333333333333);
        else
            return (float) (7.787037037037037 * val + 0.13793103448275862);
    }

    private static float labInverse(float val) {
        // Inverse of labForward: cubes above about 0.2069, inverts the linear segment between
        // 0.1379 and 0.2069, and returns 0 at or below 0.1379.
        if (val > 0.20689303448275861)
            return val * val * val;
        else if (val > 0.13793103448275862)
            return (float) ((val - 0.13793103448275862) / 7.787037037037037);
        else
            return 0.0F;
    }

}
