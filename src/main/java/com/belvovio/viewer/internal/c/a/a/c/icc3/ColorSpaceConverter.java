/*
 * Converts three-channel values in place between ICC PCS encodings. It picks the steps from the
 * target's source space and the source's target space, each Lab or XYZ. Lab is kept normalised to
 * 0..1 (L over 100; a and b offset by 128 and divided by 255). XYZ uses a 1.15 fixed-point scale.
 * The V2 helpers rescale by 65280/65535 for transforms that use adaptation. Lab and XYZ are
 * converted with the CIE functions, relative to the fixed D50 white point.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

class ColorSpaceConverter {
    private static float[] whitePoint = {0.9642f, 1.0f, 0.8249f};

    public static void convertBetweenProfiles(float[] values, ColorTransform source, ColorTransform target) {
        int destSpace = target.getSourceSpace();
        // '????' when there is no source transform
        int srcSpace = source != null ? source.getTargetSpace() : 1061109567;
        boolean destAdapt = target.usesAdaptation();
        boolean srcAdapt = source != null ? source.usesAdaptation() : false;
        // Always true here, so every step called below clamps its result.
        boolean clamp = true;

        switch (destSpace) {
            // 'Lab '
            case 1281450528: {
                switch (srcSpace) {
                    // 'Lab '
                    case 1281450528: {
                        // When both sides have the same adaptation flag the values are left
                        // unchanged.
                        if (srcAdapt && !destAdapt)
                            scaleToV2(values, clamp);
                        else if (!srcAdapt && destAdapt)
                            scaleFromV2(values, clamp);
                        break;
                    }
                    // 'XYZ '
                    case 1482250784: {
                        if (destAdapt)
                            pcsToLabV2(values, clamp);
                        else
                            pcsToLab(values, clamp);
                        break;
                    }
                    // Reached when the source is neither Lab nor XYZ, which includes a null
                    // source.
                    default: {
                        if (destAdapt)
                            scaleFromV2(values, clamp);
                    }
                }

                break;
            }

            // 'XYZ '
            case 1482250784: {
                // Only a Lab source is converted; any other source leaves XYZ values unchanged, as
                // does a target space that is neither Lab nor XYZ.
                if (srcSpace == 1281450528) {
                    if (srcAdapt)
                        labToPcsV2(values, clamp);
                    else
                        labToPcs(values, clamp);
                }

                break;
            }
        }
    }

    /**
     * source must be non-null; the rescale happens only when it outputs Lab and uses adaptation.
     */
    public static void applyMediaWhiteAdjust(float[] values, ColorTransform source) {
        if (source.getTargetSpace() == 1281450528 && source.usesAdaptation())
            scaleToV2(values, true);
    }

    public static void labToPcs(float[] values, boolean clamp) {
        denormalizeLab(values);
        labToXyz(values);
        encodeXyz(values);

        if (clamp)
            IccUtils.clampAll(values);
    }

    public static void pcsToLab(float[] values, boolean clamp) {
        // Clamping happens both before decoding and after normalising.
        if (clamp)
            IccUtils.clampAll(values);

        decodeXyz(values);
        xyzToLab(values);
        normalizeLab(values);

        if (clamp)
            IccUtils.clampAll(values);
    }

    public static void labToPcsV2(float[] values, boolean clamp) {
        scaleToV2(values, clamp);
        labToPcs(values, clamp);
    }

    public static void pcsToLabV2(float[] values, boolean clamp) {
        pcsToLab(values, clamp);
        scaleFromV2(values, clamp);
    }

    public static void scaleToV2(float[] values, boolean clamp) {
        // Example: 0.5 becomes 0.5*65535/65280, about 0.50195; scaleFromV2 applies the inverse
        // factor.
        values[0] = values[0] * 65535.0f / 65280.0f;
        values[1] = values[1] * 65535.0f / 65280.0f;
        values[2] = values[2] * 65535.0f / 65280.0f;

        if (clamp)
            IccUtils.clampAll(values);
    }

    public static void scaleFromV2(float[] values, boolean clamp) {
        values[0] = values[0] * 65280.0f / 65535.0f;
        values[1] = values[1] * 65280.0f / 65535.0f;
        values[2] = values[2] * 65280.0f / 65535.0f;
    }

    public static void normalizeLab(float[] values) {
        values[0] = values[0] / 100.0f;
        // Example: a = 0 maps to 128/255, about 0.502; L = 100 maps to 1.
        values[1] = (values[1] + 128.0f) / 255.0f;
        values[2] = (values[2] + 128.0f) / 255.0f;
    }

    public static void denormalizeLab(float[] values) {
        values[0] = values[0] * 100.0f;
        values[1] = values[1] * 255.0f - 128.0f;
        values[2] = values[2] * 255.0f - 128.0f;
    }

    public static float toFixed1_15(float value) {
        // Example: 1.0 becomes 32768/65535, about 0.50001.
        return value * 32768.0f / 65535.0f;
    }

    public static float fromFixed1_15(float value) {
        return value * 65535.0f / 32768.0f;
    }

    public static void encodeXyz(float[] values) {
        for (int i = 0; i < 3; i++)
            values[i] = toFixed1_15(values[i]);
    }

    public static void decodeXyz(float[] values) {
        for (int i = 0; i < 3; i++)
            values[i] = fromFixed1_15(values[i]);
    }

    public static void labToXyz(float[] values) {
        // Example: L = 100 gives fy = 1, so Y equals the white point's 1.0.
        float fy = (values[0] + 16) / 116;

        values[0] = labFunctionInverse(fy + values[1] / 500) * whitePoint[0];
        values[1] = labFunctionInverse(fy) * whitePoint[1];
        values[2] = labFunctionInverse(fy - values[2] / 200) * whitePoint[2];
    }

    public static void xyzToLab(float[] values) {
        float fx = labFunction(values[0] / whitePoint[0]);
        float fy = labFunction(values[1] / whitePoint[1]);
        float fz = labFunction(values[2] / whitePoint[2]);

        values[0] = 116 * fy - 16;
        values[1] = 500 * (fx - fy);
        values[2] = 200 * (fy - fz);
    }

    private static float labFunction(float value) {
        // Cube root above the threshold; the linear segment below ends at 16/116 for zero input.
        if (value > 0.008856)
            return (float) DoubleMath.pow(value, 1d / 3d);
        else
            return (float) (7.787037037037037 * value + 0.13793103448275862);
    }

    private static float labFunctionInverse(float value) {
        // Cubes above the upper bound and inverts the linear segment between the bounds. At or
        // below 16/116 it returns 0, so negative components are cut to zero.
        if (value > 0.20689303448275861)
            return value * value * value;
        else if (value > 0.13793103448275862)
            return (float) ((value - 0.13793103448275862) / 7.787037037037037);
        else
            return 0;
    }
}
