/*
 * Converts three-channel profile connection values in place between Lab and XYZ encodings so that
 * one color transform's output can feed the next one's input. convertColorSpace compares the
 * source's output space with the destination's input space, and whether each side is LUT based,
 * and then runs at most one routine. Those routines are built from smaller steps: a 0xFFFF/0xFF00
 * rescale, mapping Lab between unit range and natural units, an S15 fixed-point scale, and the
 * Lab/XYZ formulas against a fixed white point. The array routines overwrite the array they are
 * given.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

class ColorSpaceConverter {

    /**
     * Reference white used to normalize X, Y and Z; because Y is 1, L depends on Y alone.
     */
    private static float[] whitePoint = new float[]{0.9642f, 1.0f, 0.8249f};

    /**
     * Picks a routine from the pair (destination input space, source output space) and the two LUT
     * flags. A null source never matches 'Lab ' or 'XYZ '. With a Lab destination it falls to the
     * default branch, which only scales down when the destination is LUT based. With an XYZ
     * destination a null source changes nothing, and destinations in any other space leave the
     * values untouched.
     */
    public static void convertColorSpace(float[] values, ColorTransform source, ColorTransform dest) {

        boolean lutBased, intermediateLutBased;

        int destInput = dest.getInputSpace();
        // '????' when there is no source transform
        int sourceOutput = (source != null) ? source.getOutputSpace() : 1061109567;

        lutBased = dest.isLutBased();
        // A missing source counts as not LUT based.
        intermediateLutBased = (source != null) ? source.isLutBased() : false;

        boolean shouldClamp = true;

        switch (destInput) {
            case 1281450528: // 'Lab '

                switch (sourceOutput) {
                    case 1281450528: // 'Lab '

                        // Lab to Lab only rescales when exactly one side is LUT based; for
                        // example, a LUT source into a non-LUT destination multiplies each channel
                        // by 65535/65280, about 1.0039.
                        if (intermediateLutBased && !lutBased)
                            scaleXyzUp(values, shouldClamp);
                        else if (!intermediateLutBased && lutBased)
                            scaleXyzDown(values, shouldClamp);

                        break;
                    case 1482250784: // 'XYZ '

                        // XYZ into a LUT-based Lab destination runs xyzToLab followed by a scale
                        // down; into a non-LUT destination it runs xyzToLab alone.
                        if (lutBased)
                            decodePcsToXyz(values, shouldClamp);
                        else
                            xyzToLab(values, shouldClamp);

                        break;
                    default:

                        // Any other source space only matters when the destination is LUT based.
                        if (lutBased)
                            scaleXyzDown(values, shouldClamp);
                        break;

                }
                break;

            case 1482250784: // 'XYZ '

                // Only a Lab source is converted for an XYZ destination; a LUT-based source is
                // first scaled up and then taken through labToXyz.
                if (sourceOutput == 1281450528) {
                    if (intermediateLutBased)
                        encodeXyzToPcs(values, shouldClamp);
                    else
                        labToXyz(values, shouldClamp);
                }
                break;
        }
    }

    /**
     * Needs a non-null source. Values are scaled up, with clamping, only when the source outputs
     * 'Lab ' and is LUT based; otherwise they are left unchanged.
     */
    public static void convertXyzInput(float[] values, ColorTransform source) {
        int sourceOutputSpace = source.getOutputSpace();
        boolean isLutBased = source.isLutBased();

        if (sourceOutputSpace == 1281450528 && isLutBased) {
            scaleXyzUp(values, true);
        }
    }

    /**
     * Expands unit-range Lab to L 0..100 and a, b -128..127, applies the Lab-to-XYZ formulas, then
     * scales by 32768/65535; clamping comes last.
     */
    public static void labToXyz(float[] pcs, boolean clamp) {

        decodeLabUnit(pcs);
        labToXyzValues(pcs);
        encodeS15Fixed(pcs);

        if (clamp) {
            ColorUtils.clampVector(pcs);
        }

    }

    /**
     * Reverse of labToXyz; when clamp is set, values are clamped both before and after the
     * conversion.
     */
    public static void xyzToLab(float[] pcs, boolean clamp) {

        if (clamp) {
            ColorUtils.clampVector(pcs);
        }

        decodeS15Fixed(pcs);
        xyzToLabValues(pcs);
        encodeLabUnit(pcs);

        if (clamp) {
            ColorUtils.clampVector(pcs);
        }
    }

    public static void encodeXyzToPcs(float[] pcs, boolean clamp) {
        scaleXyzUp(pcs, clamp);
        labToXyz(pcs, clamp);
    }

    public static void decodePcsToXyz(float[] pcs, boolean clamp) {
        xyzToLab(pcs, clamp);
        scaleXyzDown(pcs, clamp);
    }

    public static void scaleXyzUp(float[] pcs, boolean clamp) {

        // Example: 0.5 becomes 0.5 * 65535 / 65280, about 0.50195.
        pcs[0] = pcs[0] * 0xFFFF / 0xFF00;
        pcs[1] = pcs[1] * 0xFFFF / 0xFF00;
        pcs[2] = pcs[2] * 0xFFFF / 0xFF00;

        if (clamp) {
            ColorUtils.clampVector(pcs);
        }

    }

    /**
     * Does not read clamp, so the results are left unclamped.
     */
    public static void scaleXyzDown(float[] pcs, boolean clamp) {

        pcs[0] = pcs[0] * 0xFF00 / 0xFFFF;
        pcs[1] = pcs[1] * 0xFF00 / 0xFFFF;
        pcs[2] = pcs[2] * 0xFF00 / 0xFFFF;

    }

    public static void encodeLabUnit(float[] lab) {

        lab[0] = lab[0] / 100;
        // Maps a and b from -128..127 to 0..1; for example, a = 0 gives 128/255, about 0.502.
        lab[1] = (lab[1] + 128) / 255;
        lab[2] = (lab[2] + 128) / 255;

    }

    public static void decodeLabUnit(float[] lab) {
        lab[0] = lab[0] * 100;
        lab[1] = lab[1] * 255 - 128;
        lab[2] = lab[2] * 255 - 128;
    }

    public static float toS15Fixed(float value) {
        // Example: 1.0 becomes 32768/65535, about 0.50001; fromS15Fixed undoes this.
        return 32768.0f * value / 65535.0f;
    }

    public static float fromS15Fixed(float value) {
        return 65535.0f * value / 32768.0f;
    }

    public static void encodeS15Fixed(float[] xyz) {
        for (int i = 0; i < 3; i++) {
            xyz[i] = toS15Fixed(xyz[i]);
        }
    }

    public static void decodeS15Fixed(float[] xyz) {
        for (int i = 0; i < 3; i++) {
            xyz[i] = fromS15Fixed(xyz[i]);
        }
    }

    public static void labToXyzValues(float[] p) {
        // fy is the companded Y. X and Z are offset from it by a/500 and -b/200 before being
        // expanded and scaled by the white point. p[1] and p[2] are read before they are
        // overwritten, so the order of these lines matters.
        float fy = (p[0] + 16) / 116;
        p[0] = inverseCompand(fy + p[1] / 500) * whitePoint[0];
        p[1] = inverseCompand(fy) * whitePoint[1];
        p[2] = inverseCompand(fy - p[2] / 200) * whitePoint[2];
    }

    public static void xyzToLabValues(float[] p) {
        float xr = forwardCompand(p[0] / whitePoint[0]);
        float yr = forwardCompand(p[1] / whitePoint[1]);
        float zr = forwardCompand(p[2] / whitePoint[2]);

        p[0] = 116 * yr - 16;
        p[1] = 500 * (xr - yr);
        p[2] = 200 * (yr - zr);
    }

    private static float forwardCompand(float t) {
        // Cube root above the 0.008856 threshold, otherwise a linear segment; for example, t = 1
        // gives 1 and t = 0 gives about 0.1379.
        if (t > 0.008856) {
            return (float) MathOps.pow(t, 1.0 / 3.0);
        } else {
            return (float) (7.787037037037037 * t + 0.13793103448275862);
        }
    }

    private static float inverseCompand(float t) {
        // Cubes above about 0.2069 and inverts the linear segment between 0.1379 and that point.
        // At or below 0.1379 it returns 0, so negative X, Y or Z never come out.
        if (t > 0.20689303448275861) {
            return t * t * t;
        } else if (t > 0.13793103448275862) {
            return (float) ((t - 0.13793103448275862) / 7.787037037037037);
        } else {
            return 0.0f;
        }
    }
}
